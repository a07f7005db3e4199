package app.errors

/**
 * Posted on the default EventBus after stored accounts changed, so lists showing them reload.
 */
class RefreshEvent
