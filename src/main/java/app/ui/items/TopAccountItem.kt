/*
 * List row for one ranked account. It binds the same fields as the search result row, except that
 * a rank label takes the place of the handle. The rank is passed in with the AccountSnippet, and
 * unbindView cancels the avatar load before the row is reused.
 */
package app.ui.items

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.glide.ext.GlideApp
import app.format.formatCount
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.solrovia.app.R
import com.solrovia.app.data.model.AccountSnippet
import kotlinx.android.synthetic.main.item_top_account.view.*
import util.ext.lang.booleans.ifTrue

/**
 * The rank is not computed here; the caller supplies it and the row shows it as given.
 */
class TopAccountItem(var result: AccountSnippet, var rank: Int) : AbstractItem<TopAccountItem.ViewHolder>() {
    override val type: Int = R.id.item_top_account
    override val layoutRes: Int = R.layout.item_top_account

    override fun getViewHolder(v: View) = ViewHolder(v)

    class ViewHolder(view: View) : FastAdapter.ViewHolder<TopAccountItem>(view) {
        override fun bindView(item: TopAccountItem, payloads: List<Any>) {
            val optionsSmall = RequestOptions()
                .error(R.drawable.default_avatar)
                .placeholder(R.drawable.default_avatar)

            val account = item.result
            itemView.nameTextView.text = account.nickname
            // For rank 3 this reads Rank #3. The text is a literal in the code, not a string
            // resource.
            itemView.rankTextView.text = "Rank #${item.rank}"

            itemView.followerCountTextView.text = itemView.context.getString(
                R.string.counts_summary,
                account.followerCount.formatCount(),
                account.videoCount.formatCount()
            )
            itemView.followerCountTextView.isSelected = true

            // Visibility is set in both cases, VISIBLE when verified and GONE otherwise, so a
            // reused row never keeps a stale badge.
            itemView.verifiedIconImageView.visibility = account.verified.ifTrue(View.VISIBLE) ?: View.GONE

            // default_avatar serves as both placeholder and error image, and clearOnDetach also
            // drops the load when the view detaches.
            GlideApp.with(itemView)
                .load(account.avatarThumb)
                .apply(optionsSmall)
                .into(DrawableImageViewTarget(itemView.avatarImageView).apply { clearOnDetach() })
        }

        // The clear is skipped when the host is destroyed or is not a FragmentActivity, because
        // Glide rejects loads bound to a destroyed activity.
        override fun unbindView(item: TopAccountItem) {
            val activity = itemView.context as? FragmentActivity
            if (activity != null && !activity.isDestroyed) {
                GlideApp.with(itemView).clear(itemView.avatarImageView)
            }
        }
    }
}
