package kit.base.app.common.extensions

import util.ext.lang.booleans.ifTrue

/**
 * Same as [util.ext.lang.booleans.ifTrue]: value when true, else null.
 */
fun <T> Boolean.whenTrue(value: T): T? = ifTrue(value)
