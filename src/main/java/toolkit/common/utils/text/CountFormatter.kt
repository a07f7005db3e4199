package toolkit.common.utils.text

/**
 * Another name of [lib.util.kit.format.CountFormatter].
 */
typealias CountFormatter = lib.util.kit.format.CountFormatter
