/*
 * Shows one account as a row in a reorderable list and passes drag starts to the supplied
 * listener. FastAdapter creates an AccountReorderViewHolder through getViewHolder for the
 * item_account_reorder layout. It then calls bindView to fill in the name, handle, counts,
 * verified badge and avatar, and calls unbindView to cancel the avatar load when the row is
 * recycled. The drag handle's touch listener calls the item's dragStartListener and passes the
 * holder itself, so the caller knows which row to move.
 */
package app.ui.items

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import app.premium.OnStartDragListener
import app.glide.ext.GlideApp
import app.format.formatCount
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.solrovia.app.R
import com.solrovia.app.data.model.Account
import de.hdodenhof.circleimageview.CircleImageView
import util.ext.lang.booleans.ifTrue

class AccountReorderItem(var account: Account, var dragStartListener: OnStartDragListener) :
  AbstractItem<AccountReorderItem.AccountReorderViewHolder>() {
  class AccountReorderViewHolder(view: View) : FastAdapter.ViewHolder<AccountReorderItem>(view) {
    override fun bindView(item: AccountReorderItem, payloads: List<Any>) {
      // The default avatar shows while the image loads and replaces it if the load fails.
      val options = RequestOptions()
        .error(R.drawable.default_avatar)
        .placeholder(R.drawable.default_avatar)

      // Falls back to the unique id when no nickname is set, so a null nickname never leaves the
      // name line empty.
      itemView.findViewById<TextView>(R.id.nameTextView).text =
        item.account.nickname ?: item.account.uniqueId
      itemView.findViewById<TextView>(R.id.uniqueIdTextView).text =
        "@${item.account.uniqueId}"
      itemView.findViewById<TextView>(R.id.followerCountTextView).text = itemView.context.getString(
        R.string.counts_summary,
        item.account.followerCount.formatCount(),
        item.account.videoCount.formatCount()
      )
      itemView.findViewById<TextView>(R.id.followerCountTextView).isSelected = true
      // The verified badge is only shown for verified accounts
      itemView.findViewById<AppCompatImageView>(R.id.verifiedIconImageView).visibility = item.account.verified.ifTrue(View.VISIBLE) ?: View.GONE
      itemView.findViewById<TextView>(R.id.followerCountTextView).isSelected = true
      // With no medium avatar no load starts, so the view keeps whatever drawable it already
      // holds.
      item.account.avatarMedium?.let {
        GlideApp.with(itemView)
          .load(it)
          .apply(options)
          .transition(DrawableTransitionOptions.withCrossFade())
          .into(DrawableImageViewTarget(itemView.findViewById<CircleImageView>(R.id.avatarImageView)).apply { clearOnDetach() })
      }
      // performClick runs first for accessibility. A drag starts only on ACTION_DOWN and only when
      // performClick returned false. Returning false leaves the event unconsumed. Inside the
      // lambda, this is the view holder.
      itemView.findViewById<ImageView>(R.id.handle).setOnTouchListener { v, event ->
        if (!v.performClick() && event.actionMasked == MotionEvent.ACTION_DOWN) {
          item.dragStartListener.onStartDrag(this)
        }
        false
      }
    }
    override fun unbindView(item: AccountReorderItem) {
      val activity = itemView.context as? FragmentActivity

      // Glide refuses loads for a destroyed activity, so the clear is skipped then, and also when
      // the context is not a FragmentActivity.
      if (activity == null || activity.isDestroyed) {
        return
      }

      GlideApp.with(itemView).clear(itemView.findViewById<CircleImageView>(R.id.avatarImageView))
    }
  }
  override val layoutRes: Int get() = R.layout.item_account_reorder
  /**
   * A resource id serves as the view type, which keeps this row type apart from the other item
   * classes.
   */
  override val type: Int get() = R.id.item_account_reorder
  override fun getViewHolder(v: View): AccountReorderViewHolder = AccountReorderViewHolder(v)
}
