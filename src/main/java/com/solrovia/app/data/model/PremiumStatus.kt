package com.solrovia.app.data.model

/**
 * Purchase is offered only while the status is not entitled.
 */
data class PremiumStatus(val entitled: Boolean) : Entitlement() {
    override fun mayPurchase(): Boolean = !entitled
}
