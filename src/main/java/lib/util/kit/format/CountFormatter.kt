package lib.util.kit.format

import app.format.formatCount

/**
 * Formats counts as [app.format.formatCount] does: 1_500_000 gives "1.5M".
 */
object CountFormatter {
    fun format(count: Long): String = count.formatCount()
}
