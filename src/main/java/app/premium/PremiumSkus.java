/*
 * Exposes a fixed one-element list holding a subscription identifier string, both as a field and
 * through a getter.
 */
package app.premium;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class PremiumSkus {

    public static final List<String> subscriptionSkus = CollectionsKt.listOf(("iap_premium_subscription"));


    public static final List<String> getSubscriptionSkus() {
        return subscriptionSkus;
    }

}
