/*
 * Shows a section heading whose text, text appearance, centering and top margin come from the
 * item. bindView first restores the layout's own margins, which were captured when the holder was
 * built. It then zeroes margins for centered headings and for headings without a top margin. Each
 * step clones the current constraints, so the earlier steps carry through.
 */
package app.ui.items

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.TextViewCompat
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.solrovia.app.R

class HeaderItem(var headingText: String, var centered: Boolean, var style: Int, var topMargin: Boolean) :
  AbstractItem<HeaderItem.HeaderViewHolder>() {
  class HeaderViewHolder(view: View) : FastAdapter.ViewHolder<HeaderItem>(view) {
    // The layout's own margins, put back on every bind before the blocks below zero some of them.
    private val layoutMargins = ConstraintSet().apply { clone(view.findViewById<ConstraintLayout>(R.id.container)) }

    override fun bindView(item: HeaderItem, payloads: List<Any>) {
      // Without this step, margins zeroed for an earlier header would stay on a recycled holder
      // that is bound to a header needing them.
      layoutMargins.applyTo(itemView.findViewById<ConstraintLayout>(R.id.container))
      // style is a text appearance style resource, and it is applied before the text is set.
      TextViewCompat.setTextAppearance(itemView.findViewById<TextView>(R.id.headerTextView), item.style)
      itemView.findViewById<TextView>(R.id.headerTextView).text = item.headingText
      if (item.centered) {
        ConstraintSet().let {
          it.clone(itemView.findViewById<ConstraintLayout>(R.id.container))
          it.setMargin(R.id.headerTextView, ConstraintSet.START, 0)
          it.setMargin(R.id.headerTextView, ConstraintSet.TOP, 0)
          it.setMargin(R.id.headerTextView, ConstraintSet.END, 0)
          it.applyTo(itemView.findViewById<ConstraintLayout>(R.id.container))
        }
      }
      if (!item.topMargin) {
        // This block runs after the centered block and clones its result, so both changes can
        // apply together. For centered headers the top margin is already 0 at this point.
        ConstraintSet().let {
          it.clone(itemView.findViewById<ConstraintLayout>(R.id.container))
          it.setMargin(R.id.headerTextView, ConstraintSet.TOP, 0)
          it.applyTo(itemView.findViewById<ConstraintLayout>(R.id.container))
        }
      }
    }

    override fun unbindView(item: HeaderItem) {}
  }

  override val layoutRes: Int get() = R.layout.item_header
  override val type: Int get() = R.id.item_header
  override fun getViewHolder(v: View): HeaderViewHolder = HeaderViewHolder(v)
}
