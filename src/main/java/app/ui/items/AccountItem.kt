/*
 * Builds a list row that shows an account's display name, formatted follower count and avatar. The
 * adapter reads the assigned account when binding. The avatar loads through Glide, and the default
 * avatar shows while loading and on failure. Unbinding clears only the two texts.
 */
package app.ui.items

import android.view.View
import app.glide.ext.GlideApp
import com.bumptech.glide.request.RequestOptions
import com.mikepenz.fastadapter.FastAdapter.ViewHolder
import com.mikepenz.fastadapter.items.AbstractItem
import com.solrovia.app.R
import com.solrovia.app.data.model.Account
import app.format.formatCount
import kotlinx.android.synthetic.main.item_recommended_channel.view.*

class AccountItem : AbstractItem<AccountItem.RecommendedChannelViewHolder>() {
    // Must be assigned before the adapter binds this item, since reading an unset lateinit
    // property throws.
    lateinit var account: Account

    override val layoutRes: Int = R.layout.item_recommended_channel

    override val type: Int = R.id.item_recommended_account

    override fun getViewHolder(v: View) = RecommendedChannelViewHolder(v)

    class RecommendedChannelViewHolder(view: View) : ViewHolder<AccountItem>(view) {
        override fun bindView(item: AccountItem, payloads: List<Any>) {

            val requestOptions = RequestOptions()
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)

            // Falls back to uniqueId when nickname is null.
            itemView.nameTextView.text = item.account.nickname ?: item.account.uniqueId
            itemView.followersTextView.text = item.account.followerCount.formatCount()

            GlideApp.with(itemView)
                .load(item.account.avatarMedium)
                .apply(requestOptions)
                .into(itemView.avatarImageView)
        }

        override fun unbindView(item: AccountItem) {
            // Resetting the texts keeps a recycled row from briefly showing the previous account's
            // values.
            itemView.nameTextView.text = null
            itemView.followersTextView.text = null
        }
    }
}
