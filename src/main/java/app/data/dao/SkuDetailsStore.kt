package app.data.dao

import androidx.lifecycle.LiveData
import com.android.billingclient.api.SkuDetails
import com.solrovia.app.data.model.AugmentedSkuDetails

interface SkuDetailsStore {

    // Cache SKU details from Play Billing
    fun insertSku(product: AugmentedSkuDetails)

    // Get SKU details by SKU ID
    fun getSku(sku: String): AugmentedSkuDetails?
    // Live data of SKU details
    fun observeSubscriptionSkus(): LiveData<List<AugmentedSkuDetails>>

    fun observeInAppSkus(): LiveData<List<AugmentedSkuDetails>>

    fun updateCanPurchase(sku: String, newCanPurchase: Boolean)

    // Cache SKU details from Play Billing without overwriting can_purchase.
    fun cacheSkuDetails(skuDetails: SkuDetails): SkuDetails {
        // Reads the cached row first so its canPurchase survives a refresh. A SKU seen for the
        // first time defaults to purchasable.
        val currentSku = getSku(skuDetails.sku)
        val canPurchase = currentSku?.canPurchase ?: true
        val augmentedSkuDetails = AugmentedSkuDetails(
            canPurchase = canPurchase,
            sku = skuDetails.sku,
            type = skuDetails.type,
            price = skuDetails.price,
            title = skuDetails.title,
            description = skuDetails.description,
            originalJson = skuDetails.toString().substring(12)
        )
        insertSku(augmentedSkuDetails)
        // Returns the input unchanged so callers can chain it.
        return skuDetails
    }

    // Updates can_purchase, inserting a bare entry when the SKU is not cached yet.
    fun setCanPurchase(sku: String, newCanPurchase: Boolean) {
        // Without a cached row, only canPurchase is stored and the other fields stay null. A later
        // cacheSkuDetails fills them in and keeps this flag.
        val currentSku = getSku(sku)
        if (currentSku != null) {
            updateCanPurchase(sku, newCanPurchase)
        } else {
            insertSku(
                AugmentedSkuDetails(
                    sku = sku,
                    canPurchase = newCanPurchase,
                    type = null,
                    price = null,
                    title = null,
                    description = null,
                    originalJson = null
                )
            )
        }
    }
}
