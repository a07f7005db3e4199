/*
 * Shows a paged list of top accounts with pull-to-refresh, loading of further pages on scroll, and
 * navigation when an account row is tapped. Results from the view model replace the whole main
 * list through setNewList. A second ItemAdapter holds only a loader row while the next page is
 * fetched, and it is cleared when results arrive. The network state drives the refresh spinner,
 * and the scroll listener advances viewModel.page and then calls loadResults. initViews must set
 * layoutManager before any scroll can happen, because the listener reads it.
 */
package com.solrovia.app.ui.top

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.solrovia.app.R
import com.solrovia.app.common.errors.NetworkError
import com.solrovia.app.events.LaunchUrlEvent
import com.solrovia.app.errors.ShowToolbarEvent
import app.ui.common.fragment.BaseFragment
import app.ui.items.EndOfListItem
import app.ui.items.LoaderItem
import app.ui.items.TopAccountItem
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DividerItemDecoration
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.FastItemAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import kotlinx.android.synthetic.main.fragment_top.*
import lib.core.android.utils.KeyboardUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import net.prireren.core.utils.observe

class TopFragment : BaseFragment<TopViewModel>(TopViewModel::class.java) {

    /**
     * Assigned in initViews and read by scrollListener on every scroll.
     */
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Holds at most the single loader row shown below the results while a further page loads.
     */
    val itemAdapter = ItemAdapter<IItem<*>>()
    lateinit var fastItemAdapter: FastItemAdapter<IItem<out RecyclerView.ViewHolder>>

    // Requests the next page once the end of the list comes into view
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val visibleItemCount = layoutManager.childCount
            val totalItemCount: Int = layoutManager.itemCount
            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()

            // With 10 visible, firstVisiblePosition at 40 and 50 in total, 10 + 40 >= 50 starts a
            // load.
            // The EndOfListItem check only works if a fresh instance compares equal to the one
            // already in items.
            if (visibleItemCount + firstVisiblePosition >= totalItemCount
                && !viewModel.isLoading
                && !viewModel.items.contains(EndOfListItem())
            ) {
                // With only one page, or none, there is nothing more to fetch, so the loader is
                // not shown.
                if (viewModel.totalPages <= 1) return
                // Clearing before adding keeps at most one loader row in the footer.
                itemAdapter.clear()
                itemAdapter.add(LoaderItem().apply { isEnabled = false })
                // The page number is advanced before loadResults, so the view model reads the new
                // page, for example moving from 2 to 3.
                val nextPage = viewModel.page + 1
                viewModel.page = nextPage
                viewModel.loadResults()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both observers use the fragment as lifecycle owner and are registered in onCreate,
        // before the views exist.
        observe(
            this,
            viewModel.results,
            ::addResultsToList
        )

        observe(
            this,
            viewModel.networkState,
            ::handleNetworkError
        )
    }

    override fun onResume() {
        super.onResume()
        analytics?.sendScreenView("Image~${this.javaClass.kotlin.simpleName}")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_top, container, false)
    }

    override fun initViews() {
        // Links the app bar's lift-on-scroll state to this list through its view id.
        requireActivity().findViewById<AppBarLayout>(R.id.mainAppBarLayout).liftOnScrollTargetViewId = R.id.topReyclerView

        swipeRefreshLayout.setColorSchemeResources(
            R.color.accentRed,
            R.color.accentBlue,
            R.color.colorOnSurface
        )

        swipeRefreshLayout.setOnRefreshListener {
            viewModel.loadResults(true)
        }

        fastItemAdapter = FastItemAdapter()
        // Order 1 places this adapter after the FastItemAdapter's own item adapter at order 0, so
        // the loader row appears below the results.
        fastItemAdapter.addAdapter(1, itemAdapter)
        topReyclerView.adapter = fastItemAdapter

        layoutManager = LinearLayoutManager(context)
        topReyclerView.layoutManager = layoutManager

        topReyclerView.addOnScrollListener(scrollListener)

        // Only TopAccountItem rows navigate; every other row returns false.
        fastItemAdapter.onClickListener = { v, adapter, item, position ->
            when (item) {
                is TopAccountItem -> {
                    activity?.let {
                        // The keyboard is hidden before leaving the screen.
                        KeyboardUtils.hideKeyboard(it)
                    }
                    // Passes the tapped item's result to the account screen as accountSnippet.
                    val action = TopFragmentDirections.toAccountActivity(
                        accountSnippet = item.result,
                    )
                    NavHostFragment.findNavController(this).navigate(action)
                    true
                }
                else -> {
                    false
                }
            }
        }


        // Posted each time the views are set up, asking for the toolbar to be shown.
        EventBus.getDefault().post(ShowToolbarEvent(true))


        // The divider is only added when its drawable is available
        val itemDividerVert = DividerItemDecoration(context, RecyclerView.VERTICAL)
        ContextCompat.getDrawable(requireContext(), R.drawable.item_spacer_vert)?.let {
            itemDividerVert.setDrawable(it)
            topReyclerView.addItemDecoration(itemDividerVert)
        }
    }

    private fun addResultsToList(items: List<IItem<*>>) {
        // Replaces every row in the main adapter, and the footer is then cleared so the loader row
        // goes away once the page has arrived.
        fastItemAdapter.setNewList(items)
        itemAdapter.clear()
    }

    private fun handleNetworkError(error: NetworkError) {
        when (error) {
            NetworkError.IN_PROGRESS -> {
                // The spinner is shown only for the first page, while later pages show the loader
                // row at the end of the list instead.
                if (viewModel.page == 1) {
                    swipeRefreshLayout.isRefreshing = true
                }
            }
            else -> {
                // Every state other than IN_PROGRESS, errors included, stops the spinner.
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    @Subscribe
    fun onLaunchUrlEvent(event: LaunchUrlEvent) {
        event.url
        throw NullPointerException()
    }
}
