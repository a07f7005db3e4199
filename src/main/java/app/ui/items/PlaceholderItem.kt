/*
 * Shows an empty-state image and description, with an optional button. The button is filled in,
 * wired and made visible only when buttonText is not null. Clicking it calls action if one is set
 * and otherwise does nothing. unbindView hides the button and clears the description, so a
 * recycled holder bound to an item without buttonText keeps the button hidden.
 */
package app.ui.items

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.solrovia.app.R

class PlaceholderItem(val imageRes: Int, val description: String, val buttonText: String? = null, val action: (() -> Unit)? = null) :
  AbstractItem<PlaceholderItem.PlaceholderViewHolder>() {
  class PlaceholderViewHolder(view: View) : FastAdapter.ViewHolder<PlaceholderItem>(view) {
    override fun bindView(item: PlaceholderItem, payloads: List<Any>) {
      // bindView always sets the image, so unbindView does not need to reset it.
      itemView.findViewById<ImageView>(R.id.imageView).setImageResource(item.imageRes)
      itemView.findViewById<TextView>(R.id.descriptionTextView).text = item.description

      item.buttonText?.let {
        itemView.findViewById<Button>(R.id.button).let {
          it.text = item.buttonText
          it.setOnClickListener { item.action?.invoke() }
          it.visibility = View.VISIBLE
        }
      }
    }

    override fun unbindView(item: PlaceholderItem) {
      itemView.findViewById<Button>(R.id.button).visibility = View.GONE
      itemView.findViewById<TextView>(R.id.descriptionTextView).text = null
    }
  }

  override val layoutRes: Int get() = R.layout.item_placeholder
  override val type: Int get() = R.id.item_placeholder
  override fun getViewHolder(v: View): PlaceholderViewHolder = PlaceholderViewHolder(v)
}
