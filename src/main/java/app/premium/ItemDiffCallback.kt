package app.premium

import android.os.Bundle
import app.ui.items.AccountItem2
import f.e.a.l_2

class ItemDiffCallback : f.e.a.v.a<l_2<*>> {
    override fun b(oldItem: l_2<*>, newItem: l_2<*>): Boolean {
        return oldItem == newItem
    }

    /**
     * AccountItem2 items count as the same item when their account ids match, even if other fields
     * differ; all other items need full equality.
     */
    override fun a(oldItem: l_2<*>, newItem: l_2<*>): Boolean {
        if (oldItem is AccountItem2 && newItem is AccountItem2) {
            return oldItem.account.id == newItem.account.id
        } else {
            return oldItem == newItem
        }
    }

    /**
     * Builds a payload only for AccountItem2 pairs whose follower count changed; the difference is
     * added under that same condition.
     */
    override fun c(oldItem: l_2<*>, oldItemPosition: Int, newItem: l_2<*>, newItemPosition: Int): Any? {
        if (oldItem is AccountItem2 && newItem is AccountItem2) {
            val diff = Bundle()

            // Follower Alanı Değişikliğini Kontrol Et
            if (newItem.account.followerCount != oldItem.account.followerCount)
                diff.putLong("item_followers", newItem.account.followerCount)

            if (newItem.account.followerCount != oldItem.account.followerCount)
                diff.putLong("item_followers_difference", newItem.account.followersDifference)

            // When nothing changed, null is returned instead of an empty Bundle.
            if (diff.size() == 0) return null

            return diff
        }

        // Varsayılan olarak null döndür
        return null
    }
}
