/*
 * Gives the premium screen the premium status held by the shared BillingRepository instance. The
 * repository's data source connections are opened when the model is created and closed in
 * onCleared.
 */
package app.ui.premium

import android.app.Application
import androidx.lifecycle.LiveData
import com.solrovia.app.common.billing.BillingRepository
import com.solrovia.app.data.model.PremiumStatus
import com.solrovia.app.ui.common.base.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

class PremiumViewModel(application: Application) : BaseViewModel(application) {
    private val scope: CoroutineScope = CoroutineScope(Job().plus(Dispatchers.Main))
    /**
     * Each view model starts the connections once in its initializer and ends them once in
     * onCleared, so every start is matched by one end.
     */
    private val billingRepository: BillingRepository = BillingRepository.getInstance(application).apply {
        startDataSourceConnections()
    }
    val premiumStatus: LiveData<PremiumStatus> = billingRepository.premiumStatus
    private val skuDetails = billingRepository.augmentedSkuDetails()

    override fun onCleared() {
        super.onCleared()
        billingRepository.endDataSourceConnections()
        // Cancelling the context's Job cancels every coroutine started in scope on the main
        // dispatcher.
        scope.coroutineContext.cancel()
    }

    fun refreshBilling() {
        billingRepository.refreshBilling()
    }
}
