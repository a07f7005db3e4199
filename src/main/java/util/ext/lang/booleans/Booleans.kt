package util.ext.lang.booleans

/**
 * Gives value when this is true, else null, so `verified.ifTrue(View.VISIBLE) ?: View.GONE`
 * picks between two values.
 */
fun <T> Boolean.ifTrue(value: T): T? = if (this) value else null
