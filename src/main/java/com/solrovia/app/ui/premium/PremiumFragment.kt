/*
 * Shows the price of a single subscription and lets the user buy it through SkuViewModel. The
 * fragment observes the view model's SKU list and passes each non-null list to showSkuDetails,
 * which swaps the progress bar for the content group and wires the subscribe button. The retry
 * button hides the error group, shows the progress bar again and asks the view model to refresh
 * billing, so new results come back through the same observer.
 */
package com.solrovia.app.ui.premium

import android.app.Activity
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.solrovia.app.R
import com.solrovia.app.common.utils.UserUtils
import com.solrovia.app.data.model.AugmentedSkuDetails
import app.ui.common.fragment.BaseFragment
import app.ui.purchase.SkuViewModel
import kotlinx.android.synthetic.main.fragment_premium.*

class PremiumFragment : BaseFragment<SkuViewModel>(SkuViewModel::class.java) {

    override fun onResume() {
        super.onResume()
        analytics?.also { analyticsTracker ->
            analyticsTracker.sendScreenView("Image~PremiumFragment")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.skuDetailsList.observe(viewLifecycleOwner) { skuDetailsList ->
            if (skuDetailsList != null) {
                showSkuDetails(skuDetailsList)
            }
        }
    }

    override fun initializeUi() {
        retryButton.setOnClickListener {
            TransitionManager.beginDelayedTransition(
                container,
                AutoTransition().apply { this.duration = resources.getInteger(R.integer.animation_duration_default).toLong() }
            )
            errorGroup.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            // The spinner stays up until a non-empty list reaches showSkuDetails.
            viewModel.refreshBilling()
        }
    }

    fun showSkuDetails(skuDetailsList: List<AugmentedSkuDetails>) {
        // Only the first SKU is used, so an empty list leaves the progress bar showing.
        skuDetailsList.firstOrNull()?.let { skuDetails ->
            container?.post {
                TransitionManager.beginDelayedTransition(
                    container,
                    AutoTransition().apply { this.duration = resources.getInteger(R.integer.animation_duration_default).toLong() }
                )
                priceTextView.text = skuDetails.price
                contentGroup.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
                subscribeButton.setOnClickListener {
                    viewModel.launchPurchase(activity as Activity, skuDetails)
                }
                // A SKU that can't be purchased is treated as an active subscription, so the
                // button is disabled and greyed out.
                if (!skuDetails.canPurchase) {
                    subscribeButton.isEnabled = false
                    subscribeButton.text = getString(R.string.btn_already_subscribed)
                    subscribeButton.backgroundTintList = ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.disabled_button_background, null))
                    subscribeButton.setTextColor(ResourcesCompat.getColor(resources, R.color.disabled_button_text, null))
                    // Upgrades only from DEFAULT, so any other stored permission level is left
                    // alone.
                    if (UserUtils.getPermission(requireContext()) == UserUtils.Permission.DEFAULT) {
                        UserUtils.setPermission(requireContext(), UserUtils.Permission.PREMIUM)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =  inflater.inflate(R.layout.fragment_premium, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
