/*
 * Base for stored entitlement rows; subclasses say whether a purchase is allowed.
 */
package com.solrovia.app.data.model

import androidx.room.PrimaryKey

/**
 * Something bought through Play Billing. The fixed id keeps one row per kind, so saving a new
 * state replaces the old one.
 */
abstract class Entitlement {
    @PrimaryKey
    var id: Int = 1

    abstract fun mayPurchase(): Boolean
}
