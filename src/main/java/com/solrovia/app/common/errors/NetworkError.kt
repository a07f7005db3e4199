/*
 * Network request states, each carrying an integer id or string resource.
 */
package com.solrovia.app.common.errors

import com.solrovia.app.R

enum class NetworkError(private val resourceId: Int) {
    NONE(0),
    IN_PROGRESS(1),
    TIME_OUT(R.string.error_timeout),
    FAILED(2),
    SUCCESS(3)
}
