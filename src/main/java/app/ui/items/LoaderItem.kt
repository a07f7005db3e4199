package app.ui.items

import android.view.View
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.solrovia.app.R

/**
 * Loading indicator with no data. Its layout alone supplies the content, so binding and unbindView do
 * nothing.
 */
class LoaderItem : AbstractItem<LoaderItem.LoaderViewHolder>() {
  class LoaderViewHolder(view: View) : FastAdapter.ViewHolder<LoaderItem>(view) {
    override fun bindView(item: LoaderItem, payloads: List<Any>) {}
    override fun unbindView(item: LoaderItem) {}
  }

  override val layoutRes: Int get() = R.layout.item_loader
  override val type: Int get() = R.id.item_loader
  override fun getViewHolder(v: View): LoaderViewHolder = LoaderViewHolder(v)
}
