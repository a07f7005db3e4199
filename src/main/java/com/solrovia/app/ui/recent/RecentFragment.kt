/*
 * Lists recent account results with paging and pull-to-refresh, backed by RecentViewModel. The
 * view model's items are shown through fastItemAdapter, while a second ItemAdapter attached after
 * them holds only a temporary loader row. Scrolling to the bottom adds the loader, bumps the page
 * and calls load; when new items arrive, addResultsToList replaces the list and clears the loader.
 * Network state drives the swipe-refresh spinner, and tapping an account item hides the keyboard
 * and navigates to the account screen.
 */
package com.solrovia.app.ui.recent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.FastItemAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.solrovia.app.R
import com.solrovia.app.common.errors.NetworkError
import com.solrovia.app.events.ErrorEvent
import com.solrovia.app.events.LaunchUrlEvent
import app.recent.RecentFragmentDirections
import app.recent.RecentViewModel
import app.ui.common.fragment.BaseFragment
import app.ui.items.SearchResultAccountItem
import app.ui.items.EndOfListItem
import app.ui.items.LoaderItem
import kotlinx.android.synthetic.main.fragment_recent.*
import net.prireren.core.utils.observe
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import lib.core.android.utils.KeyboardUtils

class RecentFragment : BaseFragment<RecentViewModel>(RecentViewModel::class.java) {
    /**
     * Holds at most the one loader row, and it is cleared whenever results arrive.
     */
    val itemAdapter = ItemAdapter<IItem<*>>()
    lateinit var fastItemAdapter: FastItemAdapter<IItem<out RecyclerView.ViewHolder>>
    /**
     * Assigned in initializeUi, and the scroll listener reads it, so it must be set before any
     * scrolling.
     */
    lateinit var layoutManager: LinearLayoutManager
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // For example, 5 visible children starting at position 15 of 20 items gives 20 >= 20,
            // so the next page is requested unless a load is running or the end-of-list item is
            // already present.
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            // Near the end of the list: show a loader and request the next page
            if (visibleItemCount + firstVisiblePosition >= totalItemCount
                && !viewModel.loading && !viewModel.items.contains(EndOfListItem())) {
                // With one page or none, there is nothing more to fetch, so no loader is shown.
                if (viewModel.totalPages <= 1) return
                // Clearing first keeps the extra adapter to a single loader row.
                itemAdapter.clear()
                val loaderItem = LoaderItem().also { it.isEnabled = false }
                itemAdapter.add(loaderItem)
                viewModel.page += 1
                viewModel.load()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        analytics?.also { analyticsTracker ->
            analyticsTracker.sendScreenView("Image~RecentFragment")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        observe(viewModel.itemsLiveData, ::addResultsToList)
        observe(viewModel.networkState, ::handleNetworkError)
    }

    override fun initializeUi() {
        requireActivity().findViewById<AppBarLayout>(R.id.mainAppBarLayout).setLiftOnScrollTargetViewId(R.id.recentReyclerView)
        swipeRefreshLayout.setColorSchemeResources(R.color.accentRed, R.color.accentBlue, R.color.colorOnSurface)
        swipeRefreshLayout.setOnRefreshListener {
            // Pull-to-refresh calls load with reset set, unlike the paging path, which bumps page
            // first.
            viewModel.load(reset = true)
        }
        fastItemAdapter = FastItemAdapter()
        // Order 1 places itemAdapter after the default adapter, so the loader row renders below
        // the results.
        fastItemAdapter.addAdapter(1, itemAdapter)
        recentReyclerView.adapter = fastItemAdapter
        layoutManager = LinearLayoutManager(context)
        recentReyclerView.layoutManager = layoutManager
        recentReyclerView.addOnScrollListener(scrollListener)
        // Only account items handle the click and return true; other rows return false.
        fastItemAdapter.onClickListener = { _, _, item, position ->
            if (item is SearchResultAccountItem) {
                activity?.also { KeyboardUtils.hideKeyboard(it) }
                val action = RecentFragmentDirections.toAccountActivity(accountSnippet = item.result)
                findNavController().navigate(action)
                true
            } else false
        }
        EventBus.getDefault().post(ErrorEvent(true))
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(requireContext(), R.drawable.item_spacer_vert)?.also { drawable ->
            dividerItemDecoration.setDrawable(drawable)
            recentReyclerView.addItemDecoration(dividerItemDecoration)
        }
    }

    fun addResultsToList(items: List<IItem<out RecyclerView.ViewHolder>>) {
        // Replacing the whole list and then clearing itemAdapter drops the loader row once a page
        // lands.
        fastItemAdapter.setNewList(items)
        itemAdapter.clear()

    }

    @Subscribe
    fun onLaunchUrlEvent(event: LaunchUrlEvent) {
        // The !! throws if the event arrives without a urlLauncher.
        event.urlLauncher!!.launchUrl()
    }

    fun handleNetworkError(error: NetworkError) {
        when (error) {
            // The spinner shows only for the first page, because later pages use the loader row.
            NetworkError.IN_PROGRESS -> if (viewModel.page == 1) swipeRefreshLayout.isRefreshing = true
            else -> {
                // Every other state, success or failure, stops the spinner.
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =  inflater.inflate(R.layout.fragment_recent, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
