/*
 * Gives the purchase screen the sku details from the shared BillingRepository and passes purchase
 * requests on to it. Like the premium model, it opens the repository's connections when created
 * and closes them in onCleared.
 */
package app.ui.purchase

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import com.solrovia.app.common.billing.BillingRepository
import com.solrovia.app.data.model.AugmentedSkuDetails
import com.solrovia.app.ui.common.base.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

class SkuViewModel(application: Application) : BaseViewModel(application) {
    private val scope: CoroutineScope = CoroutineScope(Job().plus(Dispatchers.Main))
    private val billingRepository: BillingRepository = BillingRepository.getInstance(application).apply {
        startDataSourceConnections()
    }
    private val premiumStatus = billingRepository.premiumStatus
    /**
     * This is the repository's own LiveData, not a copy, so observers of the view model see the
     * repository's updates directly.
     */
    val skuDetailsList: LiveData<List<AugmentedSkuDetails>> = billingRepository.augmentedSkuDetails()

    override fun onCleared() {
        super.onCleared()
        billingRepository.endDataSourceConnections()
        scope.coroutineContext.cancel()
    }

    /**
     * The Activity and the chosen AugmentedSkuDetails go to launchBillingFlow unchanged; this
     * method adds no checks or state of its own.
     */
    fun launchPurchase(activity: Activity, skuDetails: AugmentedSkuDetails) {
        billingRepository.launchBillingFlow(activity, skuDetails)
    }

    fun refreshBilling() {
        billingRepository.refreshBilling()
    }
}
