/*
 * Shows one list row with a progress bar for a refresh countdown. The item carries a seconds count
 * and a visibility flag. On a full bind, its view holder draws both from the item. When the
 * adapter rebinds with a Bundle payload, it changes only the parts whose keys that bundle
 * contains, so a ticking countdown can move the bar without rebinding the whole row.
 */
package app.ui.items

import android.os.Bundle
import android.view.View
import com.mikepenz.fastadapter.FastAdapter.ViewHolder
import com.mikepenz.fastadapter.items.AbstractItem
import com.solrovia.app.R
import kotlinx.android.synthetic.main.item_saved_channels_loader.view.*

class SavedAccountsLoaderItem(val seconds: Int, val showProgress: Boolean) : AbstractItem<SavedAccountsLoaderItem.LoaderViewHolder>() {

    override val layoutRes: Int = R.layout.item_saved_channels_loader

    // FastAdapter tells view types apart by this id, so no other item type in the same adapter may
    // use it.
    override val type: Int = R.id.item_saved_accounts_loader

    override fun getViewHolder(v: View) = LoaderViewHolder(v)

    class LoaderViewHolder(view: View) : ViewHolder<SavedAccountsLoaderItem>(view) {
        override fun bindView(item: SavedAccountsLoaderItem, payloads: List<Any>) {
            // Only the first payload is read, and it must be a Bundle; any other type makes the
            // cast throw.
            if (payloads.isNotEmpty()) {
                (payloads[0] as Bundle).let { bundle ->
                    if (bundle.containsKey("item_seconds")) {
                        val seconds = bundle.getInt("item_seconds")

                        // -1 means no countdown is running, so the bar spins indeterminately
                        // instead of showing a value.
                        if (seconds == -1) {
                            itemView.refreshProgressBar.indeterminateMode = true
                        } else {
                            itemView.refreshProgressBar.indeterminateMode = false
                            // Progress rises as the seconds fall: with 10 seconds left it shows 5,
                            // and with 0 left it shows 15.
                            itemView.refreshProgressBar.progress = (15 - seconds).toFloat()
                        }
                    }
                    // A bundle without this key leaves the bar's visibility as the last bind set
                    // it.
                    if (bundle.containsKey("item_show_progress")) {
                        itemView.refreshProgressBar.visibility = if (bundle.getBoolean("item_show_progress")) View.VISIBLE else View.GONE
                    }
                }
            } else {
                // A full bind sets visibility and progress from the item, because a recycled
                // holder may still hold another state.
                itemView.refreshProgressBar.visibility = if (item.showProgress) View.VISIBLE else View.GONE

                // This uses the same seconds rule as the payload branch. Change both together, or
                // a payload update and a full rebind would draw the same value differently.
                if (item.seconds == -1) {
                    itemView.refreshProgressBar.indeterminateMode = true
                } else {
                    itemView.refreshProgressBar.indeterminateMode = false
                    itemView.refreshProgressBar.progress = (15 - item.seconds).toFloat()
                }
            }
        }

        // Nothing is loaded into this view, so there is nothing to release.
        override fun unbindView(item: SavedAccountsLoaderItem) {
        }
    }
}
