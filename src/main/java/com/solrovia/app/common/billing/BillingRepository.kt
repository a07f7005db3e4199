package com.solrovia.app.common.billing

import android.app.Application
import androidx.lifecycle.LiveData
import app.premium.PremiumSkus
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.solrovia.app.data.db.CacheDatabase
import com.solrovia.app.data.model.PremiumStatus

/**
 * Play Billing behind the app's cache: the purchases the store reports are cached and the premium
 * status derived from them is stored in CacheDatabase, which the screens observe.
 * Only the members the Start screen's view model calls.
 */
class BillingRepository private constructor(private val application: Application) : PurchasesUpdatedListener,
    BillingClientStateListener {

    private val cacheDatabase = CacheDatabase.getDatabase(application)

    private val billingClient = BillingClient.newBuilder(application).setListener(this).build()

    fun startConnection() {
        if (!billingClient.isReady) billingClient.startConnection(this)
    }

    fun endConnection() = billingClient.endConnection()

    fun premiumStatus(): LiveData<PremiumStatus> = cacheDatabase.entryDao().observePremiumStatus()

    /**
     * Asks the store for the owned subscriptions; answered once the connection is ready.
     */
    fun queryPurchases() {
        if (!billingClient.isReady) return
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) processPurchases(purchases)
        }
    }

    private fun processPurchases(purchases: List<Purchase>) {
        cacheDatabase.metaDao().savePurchases(*purchases.toTypedArray())
        val entitled = purchases.any { purchase ->
            purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                purchase.skus.any { it in PremiumSkus.subscriptionSkus }
        }
        cacheDatabase.entryDao().saveEntitlements(PremiumStatus(entitled))
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) queryPurchases()
    }

    override fun onBillingServiceDisconnected() {}

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases)
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: BillingRepository? = null

        fun getInstance(application: Application): BillingRepository =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: BillingRepository(application).also { INSTANCE = it }
            }
    }
}
