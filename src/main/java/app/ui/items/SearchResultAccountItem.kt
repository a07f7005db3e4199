/*
 * List row for one account in search results. FastAdapter makes a ViewHolder for each recycled
 * view. bindView fills in the name, handle, counts, verified badge and avatar from the item's
 * AccountSnippet. unbindView cancels the avatar load before the view is reused for another item.
 */
package app.ui.items

import android.annotation.SuppressLint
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
import kotlinx.android.synthetic.main.item_search_result.view.*
import util.ext.lang.booleans.ifTrue

class SearchResultAccountItem(var result: AccountSnippet) : AbstractItem<SearchResultAccountItem.ViewHolder>() {
    /**
     * FastAdapter uses this type as the view type, so it must differ from every other item kind
     * that shares the adapter.
     */
    override val type: Int = R.id.item_search_result_account
    override val layoutRes: Int = R.layout.item_search_result

    override fun getViewHolder(v: View) = ViewHolder(v)

    class ViewHolder(view: View) : FastAdapter.ViewHolder<SearchResultAccountItem>(view) {
        @SuppressLint("SetTextI18n")
        override fun bindView(item: SearchResultAccountItem, payloads: List<Any>) {
            // The same default avatar is used while the image loads and if the load fails, so a
            // recycled row does not keep showing the previous account's picture.
            val optionsSmall = RequestOptions()
                .error(R.drawable.default_avatar)
                .placeholder(R.drawable.default_avatar)

            val account = item.result
            itemView.nameTextView.text = account.nickname
            // The handle gets an @ prefix; for example, uniqueId abc is shown as @abc.
            itemView.uniqueIdTextView.text = "@${account.uniqueId}"

            // counts_summary takes two format arguments, follower count first and video count
            // second, and each is passed through formatCount.
            itemView.followerCountTextView.text = itemView.context.getString(
                R.string.counts_summary,
                account.followerCount.formatCount(),
                account.videoCount.formatCount()
            )
            itemView.followerCountTextView.isSelected = true

            // ifTrue(View.VISIBLE) gives VISIBLE only when verified, else null falls back to GONE.
            // Both cases are set because recycled rows keep the last value.
            itemView.verifiedIconImageView.visibility = account.verified.ifTrue(View.VISIBLE) ?: View.GONE

            // clearOnDetach makes Glide drop this request when the avatar view leaves the window.
            // This comes on top of the explicit clear in unbindView.
            GlideApp.with(itemView)
                .load(account.avatarThumb)
                .apply(optionsSmall)
                .into(DrawableImageViewTarget(itemView.avatarImageView).apply { clearOnDetach() })
        }

        // Glide rejects requests tied to a destroyed activity, so the clear runs only while the
        // host activity is alive. If the context is not a FragmentActivity, the cast gives null
        // and no clear is made.
        override fun unbindView(item: SearchResultAccountItem) {
            val activity = itemView.context as? FragmentActivity
            if (activity != null && !activity.isDestroyed) {
                GlideApp.with(itemView).clear(itemView.avatarImageView)
            }
        }
    }
}
