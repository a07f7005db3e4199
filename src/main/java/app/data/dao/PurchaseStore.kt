/*
 * Contract for caching Play Billing purchases: savePurchases wraps each Purchase in a
 * CachedPurchase and routes it through saveCachedPurchase, which implementations supply.
 */
package app.data.dao

import com.android.billingclient.api.Purchase
import com.solrovia.app.data.model.CachedPurchase

interface PurchaseStore {

    fun getCachedPurchases(): List<CachedPurchase>

    fun saveCachedPurchase(cachedPurchase: CachedPurchase)

    fun savePurchases(vararg purchases: Purchase) {
        purchases.forEach { purchase ->
            CachedPurchase(purchase).let { saveCachedPurchase(it) }
        }
    }

    fun handlePurchase(purchase: Purchase)

}
