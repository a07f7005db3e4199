/*
 * Shortens counts of 1000 or more using a K to E suffix.
 */
package app.format

import kotlin.math.ln
import kotlin.math.pow

fun Long.formatCount(): String {
    if (this < 1000) return this.toString()
    // For 2,500,000, exp is 2, giving "2.5M".
    val exp = (ln(this.toDouble()) / ln(1000.0)).toInt()
    return String.format("%.1f%c", this / 1000.0.pow(exp.toDouble()), "KMGTPE"[exp - 1])
}

fun Int.formatCount(): String = toLong().formatCount()
