package com.solrovia.app.common.extensions

import app.format.formatCount

/**
 * Same as [app.format.formatCount]: 1_500_000 gives "1.5M".
 */
val Long.formatNumber: String
    get() = formatCount()
