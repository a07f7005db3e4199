/*
 * Builds a list row for a promoted channel with its title, biography and avatar. The avatar loads
 * through Glide with a cross-fade into a target that clears itself when the view detaches.
 * Unbinding also clears the avatar request, but only when the view's context is a live
 * FragmentActivity.
 */
package app.ui.items

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.glide.ext.GlideApp
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.mikepenz.fastadapter.FastAdapter.ViewHolder
import com.mikepenz.fastadapter.items.AbstractItem
import com.solrovia.app.R
import com.solrovia.app.data.model.Promotion
import kotlinx.android.synthetic.main.item_promoted_channel.view.*

class PromotedChannelItem : AbstractItem<PromotedChannelItem.PromotedChannelViewHolder>() {
    // Must be assigned before binding, since reading an unset lateinit property throws.
    lateinit var channel: Promotion.Channel

    override val layoutRes: Int = R.layout.item_promoted_channel

    override val type: Int = R.id.item_promoted_account

    override fun getViewHolder(v: View) = PromotedChannelViewHolder(v)

    class PromotedChannelViewHolder(view: View) : ViewHolder<PromotedChannelItem>(view) {
        override fun bindView(item: PromotedChannelItem, payloads: List<Any>) {
            val requestOptions = RequestOptions()
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)

            itemView.nameTextView.text = item.channel.channelTitle
            itemView.biographyTextView.text = item.channel.channelBio
            // Set on every bind because a TextView with marquee ellipsizing scrolls only while
            // selected.
            itemView.biographyTextView.isSelected = true

            GlideApp.with(itemView)
                .load(item.channel.channelAvatarUrl)
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(DrawableImageViewTarget(itemView.avatarImageView).apply { clearOnDetach() })
        }

        // Glide.with throws for a destroyed activity, so clearing is skipped then. It is also
        // skipped when the context is not a FragmentActivity.
        override fun unbindView(item: PromotedChannelItem) {
            (itemView.context as? FragmentActivity)?.let { activity ->
                if (!activity.isDestroyed) {
                    GlideApp.with(itemView).clear(itemView.avatarImageView)
                }
            }
        }
    }
}
