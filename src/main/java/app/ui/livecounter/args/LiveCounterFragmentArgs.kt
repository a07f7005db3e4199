/*
 * Holds the optional arguments of the live counter screen and rebuilds them from a Bundle. A key
 * missing from the bundle gives a null field, so any mix of the three values may be present. The
 * class loader is set first so that parcelable values are read with this code's classes.
 */
package app.ui.livecounter.args

import android.os.Bundle
import android.os.Parcelable
import com.solrovia.app.data.model.Account
import com.solrovia.app.data.model.AccountSnippet
import java.io.Serializable

data class LiveCounterFragmentArgs(
    val accountSnippetParcelable: AccountSnippet? = null,
    val accountParcelable: Account? = null,
    val uniqueId: String? = null
) {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LiveCounterFragmentArgs {
            bundle.classLoader = LiveCounterFragmentArgs::class.java.classLoader
            val __accountSnippet: AccountSnippet? = if (bundle.containsKey("account_snippet_parcelable")) {
                // Throws UnsupportedOperationException when the model class is neither Parcelable
                // nor Serializable. Otherwise the stored value is cast, which throws
                // ClassCastException if the key holds another type. A key stored with a null value
                // yields null.
                if (Parcelable::class.java.isAssignableFrom(AccountSnippet::class.java) ||
                    Serializable::class.java.isAssignableFrom(AccountSnippet::class.java)) {
                    bundle.get("account_snippet_parcelable") as AccountSnippet?
                } else {
                    throw UnsupportedOperationException(AccountSnippet::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                null
            }
            val __account: Account? = if (bundle.containsKey("account_parcelable")) {
                if (Parcelable::class.java.isAssignableFrom(Account::class.java) ||
                    Serializable::class.java.isAssignableFrom(Account::class.java)) {
                    bundle.get("account_parcelable") as Account?
                } else {
                    throw UnsupportedOperationException(Account::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                null
            }

            // Unlike the two model values, the id is read directly as a string, with no type
            // check.
            val __uniqueId: String? = if (bundle.containsKey("uniqueId")) {
                bundle.getString("uniqueId")
            } else {
                null
            }
            return LiveCounterFragmentArgs(__accountSnippet, __account, __uniqueId)
        }
    }
}
