package util.ext

import app.format.formatCount
import util.ext.lang.booleans.ifTrue as ifTrueOrNull

/**
 * Same as [util.ext.lang.booleans.ifTrue].
 */
fun <T> Boolean.ifTrue(value: T): T? = ifTrueOrNull(value)

/**
 * Same as [app.format.formatCount]: 1_500_000 gives "1.5M".
 */
fun Long.formatNumber(): String = formatCount()
