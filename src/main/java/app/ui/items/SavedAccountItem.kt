/*
 * Shows one saved account as a FastAdapter row: avatar, name, an animated follower count, the
 * follower change, and a button that opens an alert sheet. The item holds only the Account and
 * whether the change is visible, and its view holder does all the binding. A full bind sets every
 * view and the click listener from the account. A bind with payloads updates only the count and
 * the change from a Bundle. unbindView clears the avatar load, and the alert button checks the
 * user's permission level against the number of saved alerts before opening
 * AlertBottomSheetFragment.
 */
package app.ui.items

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import app.glide.ext.GlideApp
import app.alert.sheet.AlertBottomSheetFragment
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.mikepenz.fastadapter.FastAdapter.ViewHolder
import com.mikepenz.fastadapter.items.AbstractItem
import com.robinhood.ticker.TickerUtils
import com.solrovia.app.App
import com.solrovia.app.R
import com.solrovia.app.common.utils.UserUtils
import com.solrovia.app.data.model.Account
import util.ext.lang.booleans.ifTrue
import app.format.formatCount
import core.log.Logger
import kotlinx.android.synthetic.main.item_saved_account.view.*

class SavedAccountItem(val account: Account, val showFollowersDifference: Boolean = true) : AbstractItem<SavedAccountItem.SavedAccountViewHolder>() {

    override val layoutRes: Int = R.layout.item_saved_account

    // FastAdapter uses this id to tell item kinds apart when recycling holders, so it must be
    // unique among the items in one adapter.
    override val type: Int = R.id.item_saved_account

    // Called by FastAdapter when it needs a new holder for an inflated row view.
    override fun getViewHolder(v: View) = SavedAccountViewHolder(v)

    class SavedAccountViewHolder(view: View) : ViewHolder<SavedAccountItem>(view) {
        // payloads holds whatever the adapter was notified with. The partial path casts its first
        // element to Bundle, so anything else there throws ClassCastException.
        override fun bindView(item: SavedAccountItem, payloads: List<Any>) {
            // The number character list lets the ticker animate digit by digit, and it is set on
            // every bind because the holder may be recycled.
            itemView.followersCountTickerView.setCharacterLists(TickerUtils.provideNumberList())
            itemView.followersCountTickerView.typeface = ResourcesCompat.getFont(itemView.context, R.font.sofiapro_semibold)
            // A non-empty payload is a partial update. Only keys present in the first Bundle are
            // rebound, and the avatar, name and click listener from the last full bind stay as
            // they were.
            if (payloads.isNotEmpty()) {
                (payloads[0] as Bundle).let { bundle ->
                    if (bundle.containsKey("item_followers_count")) {
                        // The count is stored as an Int here, while the difference is read as a
                        // Long.
                        itemView.followersCountTickerView.text = bundle.getInt("item_followers_count").formatCount()
                    }
                    // Read with getLong, so the sender must store it with putLong; a value stored
                    // as another type reads as 0.
                    if (bundle.containsKey("item_followers_difference")) {
                        bindFollowersDifference(bundle.getLong("item_followers_difference"))
                    }
                }
            } else {
                // The default avatar shows while the image loads and again if the load fails.
                val requestOptions = RequestOptions()
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)

                itemView.nameTextView.text = item.account.nickname ?: item.account.uniqueId
                // Selecting the TextView is what starts a marquee when its layout sets ellipsize
                // to marquee, so long names can scroll.
                itemView.nameTextView.isSelected = true
                itemView.followersCountTickerView.text = item.account.followerCount.formatCount()
                itemView.followersDifferenceTextView.visibility = item.showFollowersDifference.ifTrue(View.VISIBLE) ?: View.GONE

                // The target is cleared when the view detaches, which cancels the load for a row
                // that leaves the window before its image arrives.
                GlideApp.with(itemView)
                    .load(item.account.avatarMedium)
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(DrawableImageViewTarget(itemView.avatarImageView).apply { clearOnDetach() })

                // Rebound on every full bind so the arrow and colour never carry over from a
                // recycled account.
                bindFollowersDifference(item.account.followersDifference)

                (App.instance.alertRepository().getAlertById(item.account.id))?.let {
                    // An existing alert for this account is marked by tinting the button with the
                    // primary colour.
                    itemView.addAlertImageButton.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
                } ?: run { itemView.addAlertImageButton.imageTintList = null }

                // The listener captures item from this bind, and the next full bind of a recycled
                // holder replaces it with the new account's listener.
                itemView.addAlertImageButton.setOnClickListener {
                    // Used only for the log line; each permission branch reads the list again.
                    val alertsSize = App.instance.alertRepository().getAlerts()!!.size
                    Logger.log("Tag", "Size: $alertsSize Permission: ${UserUtils.getPermission(itemView.context)}")

                    // PREMIUM and MORE_ALERTS allow up to 10 alerts, while DEFAULT and REMOVED_ADS
                    // allow 2. At the limit a toast is shown and no sheet opens, so a DEFAULT user
                    // with 2 alerts is stopped here.
                    when (UserUtils.getPermission(itemView.context)) {
                        // A permission that matches neither branch passes no limit check and goes
                        // straight to the sheet.
                        UserUtils.Permission.PREMIUM,
                        UserUtils.Permission.MORE_ALERTS -> {
                            with(App.instance.alertRepository().getAlerts()!!) {
                                // For example, with 10 saved alerts size >= 10 holds, so the toast
                                // names 10 and the handler returns before opening the sheet; with
                                // 9 alerts the sheet opens.
                                if (size >= 10) {
                                    Toast.makeText(itemView.context, itemView.context.getString(R.string.msg_hit_alerts_limit, "10"), Toast.LENGTH_LONG)
                                        .show()
                                    return@setOnClickListener
                                }
                            }
                        }
                        UserUtils.Permission.DEFAULT,
                        UserUtils.Permission.REMOVED_ADS -> {
                            with(App.instance.alertRepository().getAlerts()!!) {
                                if (size >= 2) {
                                    Toast.makeText(itemView.context, itemView.context.getString(R.string.msg_hit_alerts_limit, "2"), Toast.LENGTH_LONG)
                                        .show()
                                    return@setOnClickListener
                                }
                            }
                        }
                    }

                    // The context must be a FragmentActivity, or this cast throws
                    // ClassCastException.
                    AlertBottomSheetFragment.newInstance(account = item.account)
                        .show((itemView.context as FragmentActivity).supportFragmentManager, "AlertBottomSheetFragment")
                }
            }
        }

        // Runs when the row is recycled or removed; the name, count and listener are left for the
        // next bind to overwrite.
        override fun unbindView(item: SavedAccountItem) {
            (itemView.context as? FragmentActivity)?.let { activity ->
                if (!activity.isDestroyed) {
                    // Glide throws for a destroyed activity, so the clear runs only while the
                    // activity is alive.
                    GlideApp.with(itemView).clear(itemView.avatarImageView)
                }
            }
        }

        // The sign is shown only through the arrow and the colour. Zero gets no arrow and a
        // blue-grey colour.
        private fun bindFollowersDifference(followersDifference: Long) {
            // Shared by full and partial binds, so the colour and the text always change together.
            with(itemView.followersDifferenceTextView) {
                when {
                    // For example, -1500 becomes "1500" before formatting and is shown after "▼".
                    followersDifference < 0 -> {
                        setTextColor(ResourcesCompat.getColor(context.resources, R.color.red_A400, null))
                        // drop the leading minus sign
                        text = "▼ ${followersDifference.toString().replaceRange(0, 1, "").toInt().formatCount()}"
                    }
                    // A positive value gets the up arrow and green; for example, 250 shows as ▲
                    // followed by 250 formatted.
                    followersDifference > 0 -> {
                        setTextColor(ResourcesCompat.getColor(context.resources, R.color.green_A400, null))
                        text = "▲ ${followersDifference.formatCount()}"
                    }
                    else -> {
                        setTextColor(ResourcesCompat.getColor(context.resources, R.color.blue_grey_400, null))
                        text = followersDifference.formatCount()
                    }
                }
            }
        }
    }
}
