package com.solrovia.app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * SKU details from Play Billing, with canPurchase added: false while the SKU is owned.
 */
@Entity
data class AugmentedSkuDetails(val canPurchase: Boolean,
                               @PrimaryKey val sku: String,
                               val type: String?,
                               val price: String?,
                               val title: String?,
                               val description: String?,
                               val originalJson: String?)
