/*
 * Builds the NavDirections that open the account screen from the Top list. The account, its
 * snippet or its unique id may be passed, each null by default, and all of them go into the
 * arguments Bundle under fixed keys.
 */
package com.solrovia.app.ui.top

import android.os.Bundle
import androidx.navigation.NavDirections
import com.solrovia.app.R
import com.solrovia.app.data.model.Account
import com.solrovia.app.data.model.AccountSnippet

/**
 * The Top list's way to the account screen, with the arguments the account screen reads.
 */
class TopFragmentDirections private constructor() {
    private data class ActionTopFragmentToAccountActivity(
        val accountParcelable: Account? = null,
        val accountSnippetParcelable: AccountSnippet? = null,
        val uniqueId: String? = null
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_topFragment_to_accountActivity

        /**
         * The keys must match the names the account screen reads; a null value is still stored
         * under its key.
         */
        override fun getArguments(): Bundle = Bundle().apply {
            putParcelable("account_parcelable", accountParcelable)
            putParcelable("account_snippet_parcelable", accountSnippetParcelable)
            putString("uniqueId", uniqueId)
        }
    }

    companion object {
        /**
         * Example: toAccountActivity(accountSnippet = snippet) gives a Bundle with the snippet
         * under account_snippet_parcelable and null under the other two keys.
         */
        fun toAccountActivity(
            account: Account? = null,
            accountSnippet: AccountSnippet? = null,
            uniqueId: String? = null
        ): NavDirections = ActionTopFragmentToAccountActivity(account, accountSnippet, uniqueId)
    }
}
