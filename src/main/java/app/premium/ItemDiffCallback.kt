package app.premium

import android.os.Bundle
import app.ui.items.SavedAccountItem
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.diff.DiffCallback

class ItemDiffCallback : DiffCallback<IItem<*>> {
    override fun areContentsTheSame(oldItem: IItem<*>, newItem: IItem<*>): Boolean {
        return oldItem == newItem
    }

    /**
     * SavedAccountItem items count as the same item when their account ids match, even if other
     * fields differ; all other items need full equality.
     */
    override fun areItemsTheSame(oldItem: IItem<*>, newItem: IItem<*>): Boolean {
        if (oldItem is SavedAccountItem && newItem is SavedAccountItem) {
            return oldItem.account.id == newItem.account.id
        } else {
            return oldItem == newItem
        }
    }

    /**
     * Builds a payload only for SavedAccountItem pairs whose follower count changed; the difference
     * is added under that same condition.
     */
    override fun getChangePayload(oldItem: IItem<*>, oldItemPosition: Int, newItem: IItem<*>, newItemPosition: Int): Any? {
        if (oldItem is SavedAccountItem && newItem is SavedAccountItem) {
            val payload = Bundle()

            // Follower Alanı Değişikliğini Kontrol Et
            if (newItem.account.followerCount != oldItem.account.followerCount)
                payload.putInt("item_followers_count", newItem.account.followerCount.toInt())

            if (newItem.account.followerCount != oldItem.account.followerCount)
                payload.putLong("item_followers_difference", newItem.account.followersDifference)

            // When nothing changed, null is returned instead of an empty Bundle.
            if (payload.size() == 0) return null

            return payload
        }

        // Varsayılan olarak null döndür
        return null
    }
}
