/*
 * Event types for the default EventBus: a screen's error state, opening a URL, and whether the
 * search screen is showing.
 */
package com.solrovia.app.events

// Events posted on the default EventBus.

/**
 * Posted by a screen with its error state.
 */
class ErrorEvent(val isError: Boolean)

/**
 * Asks a subscriber to open url; urlLauncher, when set, opens it itself.
 */
class LaunchUrlEvent(val url: String, val urlLauncher: UrlLauncher? = null) {

    interface UrlLauncher {
        fun launchUrl()
    }
}

/**
 * Posted when the search screen is shown (true) or left (false).
 */
class SearchScreenEvent(val isShown: Boolean)
