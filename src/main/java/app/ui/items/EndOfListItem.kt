/*
 * Marks the end of a list using only the item_end_of_list layout. It carries no data, so bindView
 * and unbindView have nothing to set or reset.
 */
package app.ui.items

import android.view.View
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.solrovia.app.R

class EndOfListItem : AbstractItem<EndOfListItem.EndOfListViewHolder>() {
  class EndOfListViewHolder(view: View) : FastAdapter.ViewHolder<EndOfListItem>(view) {
    override fun bindView(item: EndOfListItem, payloads: List<Any>) {}
    override fun unbindView(item: EndOfListItem) {}
  }

  override val layoutRes: Int get() = R.layout.item_end_of_list
  override val type: Int get() = R.id.item_end_of_list
  override fun getViewHolder(v: View): EndOfListViewHolder = EndOfListViewHolder(v)
}
