package app.errors

import com.google.android.material.snackbar.Snackbar

/**
 * JvmOverloads lets Java callers pass only message; code, the Snackbar duration, then defaults to
 * Snackbar.LENGTH_LONG.
 */
class ApiErrorInfo @JvmOverloads constructor(val message: String, val code: Int = Snackbar.LENGTH_LONG)
