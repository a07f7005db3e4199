/*
 * Search error states; NONE carries 0, the others a string resource.
 */
package com.solrovia.app.common.errors

import com.solrovia.app.R

enum class SearchError(private val resourceId: Int) {
    NONE(0),
    EMPTY(R.string.error_timeout),
    NO_RESULTS(R.string.error_timeout)
}
