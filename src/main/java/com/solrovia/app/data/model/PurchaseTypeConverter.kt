package com.solrovia.app.data.model

import com.android.billingclient.api.Purchase

class PurchaseTypeConverter {

    /**
     * Reverses toString, so the part order must match it. Input without '|' throws
     * IndexOutOfBoundsException.
     */
    fun toPurchase(data: String): Purchase {
        val list = data.split('|')
        return Purchase(list[0], list[1])
    }

    fun toString(purchase: Purchase): String {
        return purchase.a() + '|' + purchase.d()
    }
}
