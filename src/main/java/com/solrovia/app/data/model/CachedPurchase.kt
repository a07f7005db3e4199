/*
 * Stores a Play Billing Purchase as a Room row, with the Purchase turned into a column by the type
 * converter.
 */
package com.solrovia.app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.android.billingclient.api.Purchase

/**
 * A purchase kept in the local cache. data is stored through PurchaseTypeConverter.
 */
@Entity(tableName = "purchase_table")
@TypeConverters(PurchaseTypeConverter::class)
class CachedPurchase(val data: Purchase) {
    /**
     * Left at 0 so Room assigns the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
