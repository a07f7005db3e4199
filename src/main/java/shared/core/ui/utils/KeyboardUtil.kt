package shared.core.ui.utils

/**
 * Another name of [lib.core.android.utils.KeyboardUtils].
 */
typealias KeyboardUtil = lib.core.android.utils.KeyboardUtils
