/*
 * Shows paged search results in a list backed by an activity-scoped SearchViewModel, so the
 * fragment and its activity share one search state. onCreate wires the model's results, network
 * state and search errors to the list, and initializeUi builds the adapters the observers and the
 * scroll listener write into. A scroll listener asks the model for the next page when the last row
 * is visible. Tapping an account result navigates to that account.
 */
package com.solrovia.app.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.FastItemAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.solrovia.app.R
import com.solrovia.app.common.errors.NetworkError
import com.solrovia.app.common.errors.SearchError
import com.solrovia.app.events.LaunchUrlEvent
import com.solrovia.app.events.SearchScreenEvent
import app.search.SearchFragmentDirections
import app.search.SearchViewModel
import app.ui.common.fragment.BaseFragment
import app.ui.items.SearchResultAccountItem
import app.ui.items.EndOfListItem
import app.ui.items.LoaderItem
import app.ui.items.PlaceholderItem
import core.ui.feedback.sound.SoundEffects
import kotlinx.android.synthetic.main.fragment_search.*
import net.prireren.core.utils.observe
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchFragment : BaseFragment<SearchViewModel>(SearchViewModel::class.java) {

    override fun onResume() {
        super.onResume()
        // The call is skipped when analytics is null.
        analytics?.sendScreenView("Image~SearchFragment")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Loads the next page once the end of the list is scrolled into view
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Reads the lateinit layoutManager, so this only works once initializeUi has assigned
            // it, which happens before the listener is attached.
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val totalItemCount = layoutManager.itemCount
            val visibleItemCount = layoutManager.childCount

            // The sum reaches the total only when the last row is on screen: for example, first
            // visible 8 plus 5 visible children gives 13 against 13 items. Nothing happens while a
            // request is loading or after the list holds an end-of-list row.
            if (firstVisibleItem + visibleItemCount >= totalItemCount && !viewModel.loading && !viewModel.items.contains(
                    EndOfListItem()
                )
            ) {
                // With one page or none there is nothing more to fetch.
                if (viewModel.totalPages <= 1) {
                    return
                }
                // The secondary adapter holds at most this single disabled loader row, which the
                // next results delivery clears.
                itemAdapter.clear()
                itemAdapter.add(LoaderItem().apply { isEnabled = false })
                // The page number is raised before the request; the loader row shows progress
                // for follow-up pages.
                viewModel.page++
                viewModel.search(viewModel.query)
            }
        }
    }

    @Subscribe
    fun onLaunchUrlEvent(event: LaunchUrlEvent) {
        event.url
        throw NullPointerException()
    }

    val itemAdapter = ItemAdapter<IItem<*>>()
    private lateinit var fastItemAdapter: FastItemAdapter<IItem<out RecyclerView.ViewHolder>>
    private lateinit var layoutManager: LinearLayoutManager

    override fun initializeUi() {
        swipeRefreshLayout.apply {
            setColorSchemeResources(R.color.colorPrimary)
            // The swipe gesture is turned off, and the layout only serves as a progress spinner
            // driven by handleNetworkError.
            isEnabled = false
        }

        fastItemAdapter = FastItemAdapter()
        // Order 1 places the secondary adapter after the FastItemAdapter's own item list, so the
        // loader row shows below the results.
        fastItemAdapter.addAdapter(1, itemAdapter)
        recyclerView.adapter = fastItemAdapter
        layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.addOnScrollListener(scrollListener)

        // Returning true consumes the click for account results, and every other item type falls
        // through.
        fastItemAdapter.onClickListener = { _, _, item, _ ->
            if (item is SearchResultAccountItem) {
                activity?.apply { SoundEffects.playClickSound(this) }
                val action = SearchFragmentDirections.toAccountActivity(uniqueId = item.result.uniqueId)
                findNavController().navigate(action)
                true
            } else {
                false
            }
        }

        EventBus.getDefault().post(SearchScreenEvent(true))

        DividerItemDecoration(
            context, LinearLayoutManager.VERTICAL
        ).apply {
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.item_spacer_vert
            )?.let {
                setDrawable(it)
                recyclerView.addItemDecoration(this)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? =
        inflater.inflate(R.layout.fragment_search, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model is scoped to the hosting activity, so it outlives this view. Without an
        // activity, creation fails with an exception.
        viewModel = activity?.let { activity ->
            ViewModelProvider(activity).get(viewModelClass)
        } ?: throw Exception("Invalid Activity")

        observe(viewModel.resultsLiveData, ::addSearchResultsToList)

        observe(viewModel.networkState, ::handleNetworkError)

        observe(viewModel.searchError, ::showError)
    }

    private fun showError(error: SearchError) {
        when (error) {
            SearchError.EMPTY -> {
                // An EMPTY error replaces the whole list with a single placeholder row. Other
                // error values leave the list unchanged.
                val text = getString(R.string.placeholder_start_searching)
                val items = listOf(
                    PlaceholderItem(
                        R.drawable.placeholder_start_searching, text
                    )
                )
                fastItemAdapter.setNewList(items)
            }
            else -> {}
        }
    }

    private fun handleNetworkError(error: NetworkError) {
        when (error) {
            NetworkError.IN_PROGRESS -> {
                // The spinner is shown only while the first page loads, because later pages use
                // the loader row instead. Any state other than IN_PROGRESS hides it.
                if (viewModel.totalPages == 1) {
                    swipeRefreshLayout.isRefreshing = true
                }
            }
            else -> {
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    private fun addSearchResultsToList(list: List<IItem<*>>) {
        // Replaces the main list with the delivered items, then removes the loader row added by
        // the scroll listener.
        fastItemAdapter.setNewList(list)
        itemAdapter.clear()
    }
}
