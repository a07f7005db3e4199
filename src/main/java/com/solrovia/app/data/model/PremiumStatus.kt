/*
 * Room-stored entitlement flag; purchasing is allowed only while not entitled.
 */
package com.solrovia.app.data.model

import androidx.room.Entity

@Entity(tableName = "premium_status")
data class PremiumStatus(val entitled: Boolean) : Entitlement() {
    override fun mayPurchase(): Boolean = !entitled
}
