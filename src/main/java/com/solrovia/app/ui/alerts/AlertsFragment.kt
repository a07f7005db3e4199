/*
 * Shows the alerts list from AlertsViewModel in a RecyclerView driven by a FastAdapter. initViews
 * builds the adapter, layout manager and spacer dividers and points the activity's app bar
 * lift-on-scroll at this list. onViewCreated observes the view model's alerts and hands each
 * emitted list to FastAdapterDiffUtil, so only changed rows are redrawn. The observer reads the
 * lateinit itemAdapter, so initViews must have run before the first list arrives.
 */
package com.solrovia.app.ui.alerts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.solrovia.app.R
import app.ui.common.fragment.BaseFragment
import app.ui.alerts.AlertsViewModel

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.diff.FastAdapterDiffUtil

import net.prireren.core.utils.observe

class AlertsFragment : BaseFragment<AlertsViewModel>(AlertsViewModel::class.java) {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_alerts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observe(this, viewModel.alerts, ::addAlertsToList)
    }

    override fun initViews() {
        val appBar = requireActivity().findViewById<AppBarLayout>(R.id.mainAppBarLayout)
        // The app bar belongs to the activity, not this fragment; it lifts once the alerts list is
        // scrolled.
        appBar.setLiftOnScrollTargetViewId(R.id.alertsRecyclerView)

        itemAdapter = ItemAdapter()
        val fastAdapter = FastAdapter.with(itemAdapter)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.alertsRecyclerView)
        recyclerView.adapter = fastAdapter
        requireView().findViewById<RecyclerView>(R.id.alertsRecyclerView).layoutManager =
            LinearLayoutManager(context)
        val decoration = DividerItemDecoration(
            context,
            LinearLayoutManager.VERTICAL
        )
        // If the fragment has no context or the drawable can't be loaded, no divider decoration is
        // added at all.
        context?.getDrawable(R.drawable.item_spacer_vert)?.let {
            decoration.setDrawable(it)
            requireView().findViewById<RecyclerView>(R.id.alertsRecyclerView).addItemDecoration(decoration)
        }
    }

    private fun addAlertsToList(alerts : List<IItem<*>>) {
        // Diffs the new list against the adapter's current items and applies only the differences,
        // replacing the whole content.
        FastAdapterDiffUtil.set(itemAdapter, alerts)
    }

    override fun onResume() {
        super.onResume()
        analytics?.sendScreenView("Image~AlertsFragment")
    }

    /**
     * Assigned in initViews and read by addAlertsToList; a read before that assignment throws.
     */
    private lateinit var itemAdapter: ItemAdapter<IItem<*>>
}
