package core.ext

import app.format.formatCount
import util.ext.lang.booleans.ifTrue

/**
 * Same as [app.format.formatCount]: 1500 gives "1.5K".
 */
fun Long.toShortKilos(): String = formatCount()

fun Int.toShortKilos(): String = toLong().formatCount()

/**
 * Same as [util.ext.lang.booleans.ifTrue]: value when true, else null.
 */
fun <T> Boolean.ifElse(value: T): T? = ifTrue(value)
