/*
 * Shows a follower-count alert with its goal, its avatar, an edit button and a bar for progress
 * toward the goal. bindView sets the goal text and the avatar at once but posts the bar sizing to
 * the view's queue. There it rounds the current count down to the last milestone and scales the
 * bar across the card's width, from that milestone to the goal. The edit button opens
 * AlertBottomSheetFragment for this alert, and unbindView clears the goal text and cancels the
 * avatar load.
 */
package app.ui.items

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.glide.ext.GlideApp
import app.alert.sheet.AlertBottomSheetFragment
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.google.android.material.card.MaterialCardView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.solrovia.app.R
import com.solrovia.app.data.model.Alert
import app.format.formatCount
import kotlin.math.floor
import kotlin.math.roundToInt

class AlertItem(val alert: Alert) :
  AbstractItem<AlertItem.AlertViewHolder>() {
  class AlertViewHolder(view: View) : FastAdapter.ViewHolder<AlertItem>(view) {
    override fun bindView(item: AlertItem, payloads: List<Any>) {
      val options = RequestOptions()
        .error(R.drawable.default_avatar)
        .placeholder(R.drawable.default_avatar)

      itemView.findViewById<TextView>(R.id.goalTextView).text = item.alert.followerCountGoal.formatCount()
      // Posting waits until after layout, when the card has its measured width. Read earlier, the
      // width could still be 0, which would give an empty bar.
      itemView.post {
        val cardViewWidth = itemView.findViewById<MaterialCardView>(R.id.progressCardView).width.toFloat()
        val followerCount = item.alert.followerCount
        // Round the follower count down to the last milestone so progress is measured from it
        val previousGoal = when {
          followerCount > 100_000_000 -> floor(followerCount / 10_000_000.0) * 10_000_000
          followerCount > 10_000_000 -> floor(followerCount / 1_000_000.0) * 1_000_000
          followerCount > 1_000_000 -> floor(followerCount / 100_000.0) * 100_000
          followerCount > 100_000 -> floor(followerCount / 10_000.0) * 10_000
          followerCount > 5_000 -> floor(followerCount / 1_000.0) * 1_000
          followerCount > 1_000 -> floor(followerCount / 100.0) * 100
          else -> floor(followerCount / 10.0) * 10
        }.toInt()

        // This is the fraction of the way from the milestone to the goal, times the card width.
        // Example: width 300, milestone 1_200_000, goal 1_300_000 and count 1_234_567 give 300 /
        // 100_000 * 34_567 ≈ 103.7, which rounds to 104.
        val progressViewWidth = cardViewWidth / (item.alert.followerCountGoal - previousGoal) * (item.alert.followerCount - previousGoal)
        val progressView = itemView.findViewById<View>(R.id.progressView)
        val layoutParams = progressView.layoutParams

        progressView.layoutParams = layoutParams.apply {
          // When the goal and the count both equal the milestone, the division is 0 / 0 and gives
          // NaN, so the bar fills the whole card.
          width = if (progressViewWidth.isNaN()) cardViewWidth.roundToInt() else progressViewWidth.roundToInt()
        }
      }

      itemView.findViewById<RelativeLayout>(R.id.editButtonContainer).setOnClickListener {
        AlertBottomSheetFragment.Factory.newInstance(item.alert).show(
          (itemView.context as FragmentActivity).supportFragmentManager,
          "AlertBottomSheetFragment"
        )
      }

      GlideApp.with(itemView)
        .load(item.alert.avatarThumb)
        .apply(options)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(DrawableImageViewTarget(itemView.findViewById<ImageView>(R.id.avatarImageView)).apply { clearOnDetach() })
    }

    override fun unbindView(item: AlertItem) {
      // The text is cleared before the activity check, so it is reset even when the avatar clear
      // is skipped.
      itemView.findViewById<TextView>(R.id.goalTextView).text = null
      val activity = itemView.context as? FragmentActivity

      if (activity == null || activity.isDestroyed) {
        return
      }

      GlideApp.with(itemView).clear(itemView.findViewById<ImageView>(R.id.avatarImageView))
    }
  }

  override val layoutRes: Int get() = R.layout.item_alert
  override val type: Int get() = R.id.item_alert
  override fun getViewHolder(v: View): AlertViewHolder = AlertViewHolder(v)
}
