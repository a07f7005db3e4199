/*
 * Builds the navigation arguments for moving from the recent screen to the account screen. The
 * companion factory wraps an optional account, account snippet and id in a data class. The
 * navigation component then reads that class through getArguments and getActionId. Each value goes
 * under a fixed key, so the receiving screen must read the same keys.
 */
package app.recent

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.solrovia.app.R
import com.solrovia.app.data.model.Account
import com.solrovia.app.data.model.AccountSnippet
import java.io.Serializable

class RecentFragmentDirections private constructor() {
    data class ActionRecentFragmentToAccountActivity(
        val accountParcelable: Account? = null,
        val accountSnippetParcelable: AccountSnippet? = null,
        val uniqueId: String? = null
    ) : NavDirections {
        override fun getArguments(): Bundle = Bundle().apply {
            // The check is made on the class, not on the value, so the branch taken depends only
            // on whether Account implements Parcelable or Serializable. A null account is still
            // stored under the key, and if neither interface matches, the key is left out.
            if (Parcelable::class.java.isAssignableFrom(Account::class.java)) {
                putParcelable("account_parcelable", this@ActionRecentFragmentToAccountActivity.accountParcelable)
            } else if (Serializable::class.java.isAssignableFrom(Account::class.java)) {
                putSerializable("account_parcelable",
                        this@ActionRecentFragmentToAccountActivity.accountParcelable as Serializable?)
            }
            if (Parcelable::class.java.isAssignableFrom(AccountSnippet::class.java)) {
                putParcelable("account_snippet_parcelable",
                        this@ActionRecentFragmentToAccountActivity.accountSnippetParcelable)
            } else if (Serializable::class.java.isAssignableFrom(AccountSnippet::class.java)) {
                putSerializable("account_snippet_parcelable",
                        this@ActionRecentFragmentToAccountActivity.accountSnippetParcelable as
                        Serializable?)
            }
            // The id is written even when null, so the key is always present.
            putString("uniqueId", this@ActionRecentFragmentToAccountActivity.uniqueId)
        }

        /**
         * The navigation graph uses this id to find the action to run.
         */
        override fun getActionId(): Int = R.id.action_recentFragment_to_accountActivity
    }

    companion object {
        /**
         * Every argument defaults to null, so callers pass only what they have.
         */
        fun toAccountActivity(
            account: Account? = null,
            accountSnippet: AccountSnippet? = null,
            uniqueId: String? = null
        ): androidx.navigation.NavDirections = RecentFragmentDirections.ActionRecentFragmentToAccountActivity(account, accountSnippet, uniqueId)
    }
}
