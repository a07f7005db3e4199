/*
 * Account error states, each carrying an integer resource identifier.
 */
package com.solrovia.app.common.errors

import com.solrovia.app.R

enum class AccountError(private val resourceId: Int) {
    NONE(0),
    NOT_FOUND(R.string.error_timeout)
}
