package com.solrovia.app.common.glide

/**
 * Entry point of the app's generated Glide API under the name the screens import.
 */
typealias GlideApp = app.glide.ext.GlideHelper
