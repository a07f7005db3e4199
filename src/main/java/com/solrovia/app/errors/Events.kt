package com.solrovia.app.errors

// Events posted on the default EventBus.

/**
 * Asks the subscribed screen to close itself.
 */
class CloseFragmentEvent

/**
 * Posted with the user's entitlement state once a screen that depends on it is set up.
 */
class EntitlementEvent(val isEntitled: Boolean)

/**
 * Asks the host to show (true) or hide (false) its toolbar.
 */
class ShowToolbarEvent(val show: Boolean)
