/*
 * Gives the Start screen a NavDirections object for opening the account screen. The companion
 * function wraps its arguments in a private action, and that action's getArguments packs them into
 * a Bundle. The Bundle uses fixed keys, so the receiving screen must read them by the same names.
 */
package app.ui.accounts

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.solrovia.app.R
import com.solrovia.app.data.model.Account
import com.solrovia.app.data.model.AccountSnippet
import java.io.Serializable

/**
 * Holds navigation actions only. The private constructor leaves the companion factory as the sole
 * entry point.
 */
class StartFragmentDirections private constructor() {
  /**
   * As a data class, two actions with equal arguments compare equal; the default nulls let any
   * argument be left out.
   */
  private data class ActionStartFragmentToAccountActivity(
    public val accountParcelable: Account? = null,
    public val accountSnippetParcelable: AccountSnippet? = null,
    public val uniqueId: String? = null
  ) : NavDirections {
    /**
     * The action id from the navigation graph, which Navigation uses to find the destination.
     */
    public override fun getActionId(): Int = R.id.action_startFragment_to_accountActivity

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override fun getArguments(): Bundle {
      val result = Bundle()
      // Account is stored as Parcelable if it implements it, otherwise as Serializable. If it is
      // neither, the key is left out of the bundle.
      if (Parcelable::class.java.isAssignableFrom(Account::class.java)) {
        // For example, when Account implements Parcelable, a null accountParcelable is stored as a
        // null Parcelable, so account_parcelable is present with a null value.
        result.putParcelable("account_parcelable", this.accountParcelable as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Account::class.java)) {
        result.putSerializable("account_parcelable", this.accountParcelable as Serializable?)
      }
      if (Parcelable::class.java.isAssignableFrom(AccountSnippet::class.java)) {
        result.putParcelable("account_snippet_parcelable", this.accountSnippetParcelable as
            Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(AccountSnippet::class.java)) {
        result.putSerializable("account_snippet_parcelable", this.accountSnippetParcelable as
            Serializable?)
      }
      // uniqueId is always written, so the key exists even when the value is null.
      result.putString("uniqueId", this.uniqueId)
      return result
    }
  }

  public companion object {
    /**
     * All three arguments are optional, and a null one is still put under its key.
     */
    public fun actionStartFragmentToAccountActivity(
      accountParcelable: Account? = null,
      accountSnippetParcelable: AccountSnippet? = null,
      uniqueId: String? = null
    ): NavDirections =
        ActionStartFragmentToAccountActivity(accountParcelable, accountSnippetParcelable, uniqueId)
  }
}
