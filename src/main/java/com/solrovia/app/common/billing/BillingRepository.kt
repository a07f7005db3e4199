/*
 * Keeps Play Billing subscription state mirrored into the local cache. Callers open and close the
 * billing client through a shared counter. Once setup succeeds, SKU details and purchases are
 * queried, and purchase results flow through processPurchases into the purchase, SKU and
 * entitlement stores. A finished purchase flow reports to onPurchasesUpdated, which queries
 * purchases again instead of reading the list it receives, and each successful acknowledgement
 * does the same.
 */
package com.solrovia.app.common.billing

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import app.premium.PremiumSkus
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.solrovia.app.common.utils.UserUtils
import com.solrovia.app.data.db.CacheDatabase
import com.solrovia.app.data.model.AugmentedSkuDetails
import com.solrovia.app.data.model.PremiumStatus
import core.log.Logger

/**
 * Play Billing on one side, the CacheDatabase stores on the other: SKU details, purchases and the
 * premium entitlement are cached, and screens read them from the cache. The entitlement also sets
 * the permission level.
 */
class BillingRepository private constructor(private val application: Application) :
    PurchasesUpdatedListener, BillingClientStateListener {

    private val localCache: CacheDatabase = CacheDatabase.getDatabase(application)
    /**
     * This is null whenever no connection is open; every use goes through a null-safe call, so
     * requests made then do nothing.
     */
    private var playStoreBillingClient: BillingClient? = null

    /**
     * Open connections. The client is built by the first start and ended by the last end.
     */
    private var connections = 0

    /**
     * Built on first read, after which the property and premiumStatus() hand out the same
     * LiveData; augmentedSkuDetails() instead asks the DAO on every call.
     */
    val premiumStatus: LiveData<PremiumStatus> by lazy { localCache.entryDao().observePremiumStatus() }

    fun premiumStatus(): LiveData<PremiumStatus> = premiumStatus

    fun augmentedSkuDetails(): LiveData<List<AugmentedSkuDetails>> = localCache.pageDao().observeSubscriptionSkus()

    /**
     * These are aliases of the counted calls below; each start needs exactly one matching end.
     */
    fun startDataSourceConnections() = startConnection()

    fun endDataSourceConnections() = endConnection()

    fun startConnection() {
        // The comparison sees the count before it is raised. Going from 0 to 1 builds and connects
        // a client; going from 1 to 2 only counts.
        if (connections++ == 0) {
            playStoreBillingClient = BillingClient.newBuilder(application).setListener(this).build().also {
                it.startConnection(this)
            }
        }
    }

    fun endConnection() {
        // An end at 0 does nothing, so the count never goes negative. With two connections open,
        // the first end leaves 1 and keeps the client; the second reaches 0, ends the client and
        // clears the field.
        if (connections > 0 && --connections == 0) {
            playStoreBillingClient?.endConnection()
            playStoreBillingClient = null
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            querySkuDetails()
            queryPurchases()
        } else {
            Logger.debug(TAG, "Setup failed: ${billingResult.debugMessage}")
        }
    }

    override fun onBillingServiceDisconnected() {
        // Connect again while somebody still uses the client.
        playStoreBillingClient?.startConnection(this)
    }

    /**
     * Queries SKU details and purchases again; before the setup has finished, its end does that.
     */
    fun refreshBilling() {
        if (playStoreBillingClient?.isReady == true) {
            querySkuDetails()
            queryPurchases()
        }
    }

    private fun querySkuDetails() {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(PremiumSkus.subscriptionSkus)
            .setType(BillingClient.SkuType.SUBS)
            .build()
        // Each returned SKU is cached on its own. A null list writes nothing, and a failure leaves
        // earlier rows in place.
        playStoreBillingClient?.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                skuDetailsList?.forEach { localCache.pageDao().cacheSkuDetails(it) }
            } else {
                Logger.debug(TAG, "SKU details not loaded: ${billingResult.debugMessage}")
            }
        }
    }

    /**
     * The store's subscriptions replace the cached purchases and decide the entitlement. Before
     * the setup has finished this does nothing, as the setup's end queries them.
     */
    fun queryPurchases() {
        val client = playStoreBillingClient ?: return
        if (!client.isReady) return
        client.queryPurchasesAsync(BillingClient.SkuType.SUBS) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                processPurchases(purchases)
            } else {
                Logger.debug(TAG, "Purchases not loaded: ${billingResult.debugMessage}")
            }
        }
    }

    private fun processPurchases(purchases: List<Purchase>) {
        // Pending or unknown purchases are dropped here, so they are neither cached, acknowledged
        // nor counted toward the entitlement.
        val purchased = purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        val purchaseStore = localCache.metaDao()
        // Every purchase already in the cache is passed to handlePurchase by its data before the
        // fresh list is saved.
        purchaseStore.getCachedPurchases().forEach { purchaseStore.handlePurchase(it.data) }
        purchaseStore.savePurchases(*purchased.toTypedArray())
        // Only unacknowledged purchases are sent; each success calls queryPurchases, which runs
        // this method again.
        purchased.filter { !it.isAcknowledged }.forEach { acknowledgePurchase(it) }

        // A SKU can be bought only while no purchased item holds it. With SKUs a and b and one
        // purchase of a, a is marked false and b true.
        PremiumSkus.subscriptionSkus.forEach { sku ->
            localCache.pageDao().setCanPurchase(sku, purchased.none { sku in it.skus })
        }
        // One purchased SKU from the subscription list is enough for the entitlement.
        val entitled = purchased.any { purchase -> purchase.skus.any { it in PremiumSkus.subscriptionSkus } }
        localCache.entryDao().saveEntitlements(PremiumStatus(entitled))
        // Without an entitlement, the level drops to DEFAULT only if it was PREMIUM; any other
        // level is left alone.
        if (entitled) {
            UserUtils.setPermission(application, UserUtils.Permission.PREMIUM)
        } else if (UserUtils.getPermission(application) == UserUtils.Permission.PREMIUM) {
            UserUtils.setPermission(application, UserUtils.Permission.DEFAULT)
        }
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        playStoreBillingClient?.acknowledgePurchase(params) { billingResult ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // The store's acknowledged copy replaces the cached one.
                queryPurchases()
            } else {
                Logger.debug(TAG, "Purchase not acknowledged: ${billingResult.debugMessage}")
            }
        }
    }

    /**
     * Opens Play's purchase flow for the cached SKU; its outcome comes to onPurchasesUpdated.
     */
    fun launchBillingFlow(activity: Activity, augmentedSkuDetails: AugmentedSkuDetails) {
        // A cached SKU without its JSON cannot be rebuilt into SkuDetails, so no flow opens.
        val originalJson = augmentedSkuDetails.originalJson ?: return
        val params = BillingFlowParams.newBuilder().setSkuDetails(SkuDetails(originalJson)).build()
        // With no client, the flow is not launched and nothing is logged.
        val billingResult = playStoreBillingClient?.launchBillingFlow(activity, params) ?: return
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Logger.debug(TAG, "Billing flow not opened: ${billingResult.debugMessage}")
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        when (billingResult.responseCode) {
            // Already owning the item is handled like success: the cache is refreshed from the
            // store. The purchases passed in are not read in either case.
            BillingClient.BillingResponseCode.OK,
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> queryPurchases()
            else -> Logger.debug(TAG, "Billing flow ended (${billingResult.responseCode}): ${billingResult.debugMessage}")
        }
    }

    companion object {
        private const val TAG = "BillingRepository"

        /**
         * Volatile, so an instance set inside the lock is seen by the unlocked read in
         * getInstance.
         */
        @Volatile
        private var INSTANCE: BillingRepository? = null

        /**
         * One repository for the Application it is made for.
         */
        fun getInstance(application: Application): BillingRepository =
            INSTANCE?.takeIf { it.application === application } ?: synchronized(this) {
                // Inside the lock the check repeats, so racing callers for one Application share a
                // single repository. A different Application gets a new repository, which replaces
                // the stored one.
                INSTANCE?.takeIf { it.application === application }
                    ?: BillingRepository(application).also { INSTANCE = it }
            }
    }
}
