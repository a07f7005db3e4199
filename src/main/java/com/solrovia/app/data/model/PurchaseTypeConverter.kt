/*
 * Lets Room store a billing Purchase in one text column by joining its original JSON and signature
 * with '|', then splitting them back apart on read.
 */
package com.solrovia.app.data.model

import androidx.room.TypeConverter
import com.android.billingclient.api.Purchase

class PurchaseTypeConverter {

    @TypeConverter
    fun toPurchase(data: String): Purchase {
        val list = data.split('|')
        return Purchase(list[0], list[1])
    }

    @TypeConverter
    fun toString(purchase: Purchase): String {
        return purchase.originalJson + '|' + purchase.signature
    }
}
