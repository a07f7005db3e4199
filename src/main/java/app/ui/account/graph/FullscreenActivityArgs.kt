/*
 * Reads the two arguments for the fullscreen screen out of a Bundle and turns them into a typed
 * value object. fromBundle requires both keys to be present and the account to be non-null, and it
 * throws IllegalArgumentException if either rule is broken.
 */
package app.ui.account.graph

import android.os.Bundle
import android.os.Parcelable
import com.solrovia.app.data.model.Account
import java.io.Serializable
import kotlin.jvm.JvmStatic

data class FullscreenActivityArgs(
    val fullAccount: Account,
    val accountFollowers: Long
) {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FullscreenActivityArgs {
            // The class loader is set first so that an Account stored in the bundle can be rebuilt
            // when it is read.
            bundle.classLoader = FullscreenActivityArgs::class.java.classLoader
            val __fullAccount : Account?
            if (bundle.containsKey("full_account")) {
                // Only a Parcelable or Serializable Account can be cast out of the bundle. Any
                // other type ends in UnsupportedOperationException.
                if (Parcelable::class.java.isAssignableFrom(Account::class.java) || Serializable::class.java.isAssignableFrom(Account::class.java)) {
                    __fullAccount = bundle.get("full_account") as Account?
                    if (__fullAccount == null) {
                        throw IllegalArgumentException("Argument \"full_account\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(Account::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"full_account\" is missing and does not have an android:defaultValue")
            }
            val __accountFollowers : Long
            if (bundle.containsKey("account_followers")) {
                // getLong would return 0 for a missing key, so the containsKey check above is what
                // makes this argument mandatory.
                __accountFollowers = bundle.getLong("account_followers")
            } else {
                throw IllegalArgumentException("Required argument \"account_followers\" is missing and does not have an android:defaultValue")
            }
            return FullscreenActivityArgs(__fullAccount, __accountFollowers)
        }
    }
}
