package kit.base.app.logging

/**
 * Another name of the app's one logger, [core.log.Logger].
 */
typealias Logger = core.log.Logger
