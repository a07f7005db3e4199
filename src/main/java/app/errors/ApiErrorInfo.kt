package app.errors

/**
 * JvmOverloads lets Java callers pass only message; code then defaults to 0.
 */
class ApiErrorInfo @JvmOverloads constructor(val message: String, val code: Int = 0)
