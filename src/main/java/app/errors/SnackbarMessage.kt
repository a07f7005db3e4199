package app.errors

import com.google.android.material.snackbar.Snackbar

/**
 * JvmOverloads lets Java callers pass only message; the Snackbar duration then defaults to
 * Snackbar.LENGTH_LONG.
 */
class SnackbarMessage @JvmOverloads constructor(val message: String, val duration: Int = Snackbar.LENGTH_LONG)
