package lib.format.number.ext

/**
 * The whole-number text of this value, without fraction or grouping: 1300L gives "1300".
 */
val Number.wholeNumberText: String
    get() = toLong().toString()
