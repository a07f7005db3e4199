// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing): there is no Play
// Store here, so the client talks to a store kept in this process that answers UNPAID. Its catalogue
// holds the app's premium subscription (with a price); a purchase flow always ends as cancelled by
// the user (nothing is bought), and the store holds no purchases. Only a test's own call to
// setPurchasesForTest puts purchases there; the app never calls it. Answers come on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.VisibleForTesting;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /** The store's catalogue: product id, type, price in micros (EUR), title, description. */
    private static final Object[][] CATALOGUE = {
            {"iap_premium_subscription", SkuType.SUBS, 1_990_000L, "Premium", "Monthly premium subscription"},
    };

    /** The store's purchases, by token: none, unless a test sets them. */
    private static final Map<String, Purchase> PURCHASES = new LinkedHashMap<>();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is never used, and build below checks only the listener; Play Billing's builder
     * also throws IllegalArgumentException when it has no context.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test-only: the purchases the store holds from now on (each of a SKU in the catalogue). */
    @VisibleForTesting
    public static synchronized void setPurchasesForTest(Purchase... purchases) {
        PURCHASES.clear();
        for (Purchase purchase : purchases) {
            for (String sku : purchase.getSkus()) {
                if (catalogueEntry(sku) == null) {
                    throw new IllegalArgumentException("Not in the store's catalogue: " + sku);
                }
            }
            PURCHASES.put(purchase.getPurchaseToken(), purchase);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        // Setup always succeeds here, posted to the main looper, and onBillingServiceDisconnected
        // is never called; Play Billing binds to the Play Store's service and reports a lost
        // connection through that callback.
        MAIN.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            MAIN.post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            Object[] entry = catalogueEntry(sku);
            if (entry != null && entry[1].equals(params.getSkuType())) {
                details.add(skuDetails(entry));
            }
        }
        MAIN.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    /** Opens the flow for the SKU; the buyer always leaves it without paying. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        String sku = params.getSkuDetails().getSku();
        if (catalogueEntry(sku) == null) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Not in the store's catalogue: " + sku);
        }
        // The activity is ignored and no purchase screen opens: the listener is told at once, with
        // null purchases, USER_CANCELED, or ITEM_ALREADY_OWNED when a test purchase holds the SKU;
        // Play Billing shows the store's screen and reports what the user chose.
        BillingResult outcome = owned(sku)
                ? new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned")
                : new BillingResult(BillingResponseCode.USER_CANCELED, "The purchase flow was cancelled");
        MAIN.post(() -> purchasesUpdatedListener.onPurchasesUpdated(outcome, null));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        if (!ready) {
            MAIN.post(() -> listener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : PURCHASES.values()) {
                Object[] entry = catalogueEntry(purchase.getSkus().get(0));
                if (entry[1].equals(skuType)) {
                    purchases.add(purchase);
                }
            }
        }
        MAIN.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult outcome;
        if (!ready) {
            outcome = disconnected();
        } else {
            synchronized (BillingClient.class) {
                Purchase purchase = PURCHASES.get(params.getPurchaseToken());
                if (purchase == null) {
                    outcome = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
                } else {
                    try {
                        JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                        PURCHASES.put(params.getPurchaseToken(), new Purchase(json.toString(), purchase.getSignature()));
                        outcome = new BillingResult(BillingResponseCode.OK, "");
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        MAIN.post(() -> listener.onAcknowledgePurchaseResponse(outcome));
    }

    private static Object[] catalogueEntry(String sku) {
        for (Object[] entry : CATALOGUE) {
            if (entry[0].equals(sku)) {
                return entry;
            }
        }
        return null;
    }

    private static synchronized boolean owned(String sku) {
        for (Purchase purchase : PURCHASES.values()) {
            if (purchase.getSkus().contains(sku)) {
                return true;
            }
        }
        return false;
    }

    /** The product's details as the store sends them, its price formatted for this device. */
    private static SkuDetails skuDetails(Object[] entry) {
        long micros = (Long) entry[2];
        // The price is always the catalogue's fixed euro amount in the device's default locale
        // (1_990_000 micros gives 1.99 euros); Play Billing sends a price already formatted for
        // the user's own country and currency.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance("EUR"));
        try {
            JSONObject json = new JSONObject()
                    .put("productId", entry[0])
                    .put("type", entry[1])
                    .put("price", format.format(micros / 1_000_000.0))
                    .put("price_amount_micros", micros)
                    .put("price_currency_code", "EUR")
                    .put("title", entry[3])
                    .put("description", entry[4]);
            return new SkuDetails(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Call startConnection first");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
