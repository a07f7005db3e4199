package app.data.dao

import androidx.lifecycle.LiveData
import com.solrovia.app.data.model.Entitlement
import com.solrovia.app.data.model.PremiumStatus

interface EntitlementStore {
    // Store entitlements from Play Billing
    fun savePremiumStatus(entitlement: PremiumStatus)

    // Observe the premium status
    fun observePremiumStatus(): LiveData<PremiumStatus>

    // Cache entitlement from Play Billing.
    fun saveEntitlements(vararg entitlements: Entitlement) {
        // An empty call saves nothing.
        entitlements.forEach {
            // Only PremiumStatus is stored. Other Entitlement types pass through without effect.
            when (it) {
                is PremiumStatus -> savePremiumStatus(it)
            }
        }
    }
}
