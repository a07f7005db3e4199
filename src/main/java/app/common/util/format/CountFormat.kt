package app.common.util.format

import app.format.formatCount as shortCount

/**
 * Same as [app.format.formatCount]: 1_500_000 gives "1.5M".
 */
fun Long.formatCount(): String = shortCount()
