package com.solrovia.app.format

import android.net.Uri

/**
 * Percent-encodes the whole string for use as an already-encoded URL path segment: spaces become
 * "%20", commas "%2C".
 */
fun String.encode(): String = Uri.encode(this)
