/*
 * Shows the favorites list so the user can drag rows into a new order and save that order from the
 * options menu. The view model's itemsLiveData feeds addItemsToList, which diffs the new list into
 * the ItemAdapter. Drag requests pass through onStartDrag to the ItemTouchHelper, and the save
 * action hands the adapter's current order back to the view model. initViews must run before any
 * list update or drag, because both the adapter and the touch helper are lateinit and are only set
 * there.
 */
package com.solrovia.app.ui.start.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrovia.app.R
import com.solrovia.app.errors.CloseFragmentEvent
import app.premium.OnStartDragListener
import app.premium.ItemDiffCallback
import app.ui.swipe.SwipeCallback
import app.ui.common.fragment.BaseFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import app.ui.favorites.FavoritesViewModel
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.diff.FastAdapterDiffUtil
import kotlinx.android.synthetic.main.fragment_edit_accounts.*
import org.greenrobot.eventbus.Subscribe
import net.prireren.core.utils.observe

class EditAccountsFragment : BaseFragment<FavoritesViewModel>(FavoritesViewModel::class.java),
    OnStartDragListener {

    /**
     * Created in initViews and read by addItemsToList, drag handling and save, so touching it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ItemAdapter<IItem<*>>

    private lateinit var touchHelper: ItemTouchHelper

    /**
     * Hands the row to the ItemTouchHelper so the move is driven by SwipeCallback, which works on
     * the same ItemAdapter.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        touchHelper.startDrag(viewHolder)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without this flag onCreateOptionsMenu is not called and the save action never appears.
        setHasOptionsMenu(true)

        observe(
            this,
            viewModel.itemsLiveData,
            ::addItemsToList
        )

        // The load is started after the observer is registered, so the loaded items reach
        // addItemsToList.
        viewModel.loadFavorites(this)
    }

    override fun initViews() {
        adapter = ItemAdapter()

        FastAdapter.with(adapter).also {
            recyclerView.adapter = it
        }

        recyclerView.layoutManager = LinearLayoutManager(context)

        touchHelper = ItemTouchHelper(SwipeCallback(adapter)).also {
            it.attachToRecyclerView(recyclerView)
        }

        // The divider is only added when its drawable is available
        val itemDividerVert = DividerItemDecoration(context, RecyclerView.VERTICAL)
        context?.getDrawable(R.drawable.item_spacer_vert)?.let {
            itemDividerVert.setDrawable(it)
            recyclerView.addItemDecoration(itemDividerVert)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_edit_accounts, container, false)
    }

    private fun addItemsToList(items: List<IItem<*>>) {

        // Diffs against the current rows with ItemDiffCallback, so only changed rows are updated
        // instead of the whole list being reset.
        FastAdapterDiffUtil.set(
            adapter,
            items,
            ItemDiffCallback(),
        )
    }

    @Subscribe
    fun onCloseFragmentEvent(event: CloseFragmentEvent) {
        // Pops this screen off the navigation back stack when a CloseFragmentEvent is received.
        NavHostFragment.findNavController(this).navigateUp()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            R.id.action_save -> {
                // adapterItems is in display order, so any rows moved by dragging are saved in
                // their new positions; returning true consumes the click.
                viewModel.saveOrder(adapter.adapterItems)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_save, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onResume() {
        super.onResume()
        // For this class the screen name is "Image~EditAccountsFragment".
        analytics?.sendScreenView("Image~${this.javaClass.kotlin.simpleName}")
    }
}
