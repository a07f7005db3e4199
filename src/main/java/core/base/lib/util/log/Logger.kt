package core.base.lib.util.log

/**
 * Another name of the app's one logger, [core.log.Logger].
 */
typealias Logger = core.log.Logger
