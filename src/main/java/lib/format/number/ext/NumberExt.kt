package lib.format.number.ext

import app.format.formatCount

/**
 * Same as [app.format.formatCount]: 1_500_000 gives "1.5M".
 */
val Int.formatNumber: String
    get() = toLong().formatCount()

/**
 * The whole-number text of this value, without fraction or grouping: 1300L gives "1300".
 */
val Number.asInt: String
    get() = toLong().toString()
