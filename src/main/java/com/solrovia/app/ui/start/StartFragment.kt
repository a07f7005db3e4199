/*
 * Shows the start screen as one RecyclerView list with three sections in order: promoted channels,
 * a single loader row and the saved accounts. Each section is its own ItemAdapter combined in one
 * FastAdapter. onViewCreated observes the AccountListViewModel for promotions, display items,
 * network state and premium status, and each observer writes into its section or updates UI state.
 * The adapters are lateinit and created in initViews, so they must exist before any observer
 * callback runs. Menu actions store the sort order or open the edit screen. Swipe-to-refresh
 * triggers a ViewModel refresh whose network state later stops the spinner.
 */
package com.solrovia.app.ui.start

import android.content.Intent
import android.util.Log
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ferfalk.simplesearchview.SimpleSearchView
import com.google.android.material.appbar.AppBarLayout
import com.solrovia.app.R
import com.solrovia.app.common.errors.NetworkError
import com.solrovia.app.common.utils.UserUtils
import com.solrovia.app.errors.EntitlementEvent
import app.premium.ItemDiffCallback
import app.ui.accounts.StartFragmentDirections
import app.ui.accounts.AccountListViewModel
import app.ui.common.fragment.BaseFragment
import app.ui.items.SavedAccountItem
import app.ui.items.SavedAccountsLoaderItem
import app.ui.items.PromotedChannelItem
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.diff.FastAdapterDiffUtil
import org.greenrobot.eventbus.EventBus
import net.prireren.core.utils.observe
import androidx.navigation.fragment.findNavController
import lib.core.android.navigation.navigateSafe
import lib.core.android.utils.KeyboardUtils

class StartFragment : BaseFragment<AccountListViewModel>(AccountListViewModel::class.java) {

    /**
     * The combined adapter; item positions run through the three section adapters in the order
     * passed to FastAdapter.with.
     */
    private lateinit var fastAdapter: FastAdapter<IItem<*>>

    private lateinit var promotionsAdapter: ItemAdapter<PromotedChannelItem>
    private lateinit var loaderAdapter: ItemAdapter<SavedAccountsLoaderItem>
    private lateinit var savedAccountsAdapter: ItemAdapter<IItem<*>>

    /**
     * Makes the scroll-to-top in addPromotionsToList happen only for the first promotions list
     * delivered to this fragment instance.
     */
    private var hasLoaded = false

    /**
     * Returns true for the three handled ids; any other id returns false so the item is left to
     * other handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_sort_followers -> {
                // SharedPreferences.apply updates the in-memory value at once, so the new
                // "start_order_by" value is already readable when reloadOrder runs.
                val sharedPref = PreferenceManager.getDefaultSharedPreferences(activity)
                sharedPref.edit().putString("start_order_by", "followers").apply()
                viewModel.reloadOrder()
            }
            R.id.action_sort_manual -> {
                val sharedPref = PreferenceManager.getDefaultSharedPreferences(activity)
                sharedPref.edit().putString("start_order_by", "manual").apply()
                viewModel.reloadOrder()
            }
            R.id.action_edit -> {
                findNavController().navigateSafe(R.id.action_startFragment_to_editAccountsFragment)
            }
            else -> return false
        }

        return true
    }

    override fun onResume() {
        super.onResume()
        analytics?.sendScreenView("Image~StartFragment")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu would not be called and the search and
        // sort items would not appear.
        setHasOptionsMenu(true)

        observe(viewModel.getPromotions(), ::addPromotionsToList)
        observe(viewModel.displayItems, ::addItemsToList)
        observe(viewModel.networkState, ::handleNetworkError)

        // Null statuses are ignored; only a non-null status passes its entitled flag on.
        viewModel.premiumStatus.observe(viewLifecycleOwner) { status ->
            status?.let {
                onEntitlementChanged(it.entitled)
            }
        }
    }

    override fun initViews() {
        val mainAppBarLayout = requireActivity().findViewById<AppBarLayout>(R.id.mainAppBarLayout)
        // The app bar in the activity lifts according to this fragment's list scroll position.
        mainAppBarLayout.liftOnScrollTargetViewId = R.id.startRecyclerView

        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener(viewModel::refresh)

        swipeRefreshLayout.setColorSchemeResources(R.color.accentRed, R.color.accentBlue, R.color.colorOnSurface)

        promotionsAdapter = ItemAdapter<PromotedChannelItem>()
        loaderAdapter = ItemAdapter<SavedAccountsLoaderItem>()
        savedAccountsAdapter = ItemAdapter<IItem<*>>()
        // List order fixes section order: promotions above the loader row, saved accounts below
        // it.
        fastAdapter =
            FastAdapter.with(
                listOf(
                    promotionsAdapter,
                    loaderAdapter,
                    savedAccountsAdapter
                )
            )
        // Stable ids require each item in all three sections to carry a unique identifier.
        fastAdapter.setHasStableIds(true)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.startRecyclerView)
        recyclerView.adapter = fastAdapter
        recyclerView.layoutManager = LinearLayoutManager(context)

        // With no item animator, diff updates replace rows without change animations.
        recyclerView.itemAnimator = null

        // Returns true when the click was handled; items of other types return false.
        fastAdapter.onClickListener = { _, _, item, _ ->
            when (item) {
                is SavedAccountItem -> {
                    activity?.let {
                        KeyboardUtils.hideKeyboard(it)
                    }

                    val action =
                        StartFragmentDirections.actionStartFragmentToAccountActivity(
                            item.account
                        )
                    findNavController().navigate(action)
                    true
                }
                is PromotedChannelItem -> {
                    // Builds a profile URL from the channel's username and hands it to any app
                    // that handles ACTION_VIEW.
                    val browserIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://tiktok.com/@" + item.channel.username)
                    )
                    context?.startActivity(browserIntent)
                    analytics?.sendEvent("StartFragment", "PromotedAccountOpened:", "${item.channel.username}")
                    true
                }
                else -> false
            }
        }

        // The loader section starts with exactly one item, set here before any data arrives.
        loaderAdapter.setNewList(listOf(SavedAccountsLoaderItem(-1, false)))

        // Posts an EntitlementEvent(true) on the default EventBus every time initViews runs.
        EventBus.getDefault().post(EntitlementEvent(true));

        val dividerDecoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        // The divider is added only if the spacer drawable resolves; otherwise the list has no
        // decoration.
        ContextCompat.getDrawable(requireContext(), R.drawable.item_spacer_vert)?.let {
            dividerDecoration.setDrawable(it)
            recyclerView.addItemDecoration(dividerDecoration)
        }
    }

    private fun addItemsToList(items: List<IItem<*>>) {
        // The diff callback compares old and new items so only changed rows of the saved-accounts
        // section are updated.
        FastAdapterDiffUtil.set(savedAccountsAdapter, items, ItemDiffCallback())
    }

    private fun addPromotionsToList(items: List<PromotedChannelItem>) {
        // Promotions sit at the top, so scrolling to position 0 once after the first list keeps
        // them in view.
        FastAdapterDiffUtil.set(promotionsAdapter, items)

        if (!hasLoaded) {
            requireView().findViewById<RecyclerView>(
                R.id.startRecyclerView
            ).scrollToPosition(0)
            hasLoaded = true
        }
    }

    private fun handleNetworkError(error: NetworkError) {
        when (error) {
            // SUCCESS and FAILED stop the refresh spinner; other states leave it unchanged.
            NetworkError.SUCCESS, NetworkError.FAILED -> {
                val layout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                // Stops the swipe-refresh spinner when a refresh ends in SUCCESS or FAILED.
                layout.isRefreshing = false
            }
            else -> {
            }
        }
    }

    /**
     * When not entitled, the permission is reset to DEFAULT and "showPromotedChannels" is set to
     * true; when entitled, only the log line runs.
     */
    private fun onEntitlementChanged(isEntitled: Boolean) {
        Log.i(className, "Entitled is $isEntitled")
        if (!isEntitled) {
            // Update user permission to default and enable promoted channels by default
            UserUtils.setPermission(requireContext(), UserUtils.Permission.DEFAULT)
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("showPromotedChannels", true).apply()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search, menu)
        val item = menu.findItem(R.id.action_search)

        // The search view lives in the activity layout; binding it to the action_search item lets
        // that menu item open it.
        val searchView = requireActivity().findViewById<SimpleSearchView>(R.id.searchView)
        searchView.setMenuItem(item)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.fragment_start, container, false)
        return rootView
    }
}
