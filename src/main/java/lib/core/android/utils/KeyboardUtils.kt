/*
 * Keyboard helper for activities: it finds the focused view, or makes a throwaway one, and asks
 * InputMethodManager to hide the keyboard.
 */
package lib.core.android.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    /**
     * Hides the soft keyboard of activity's window. With no focused view a throwaway view is
     * used; its null window token still closes the keyboard shown for this window.
     */
    fun hideKeyboard(activity: Activity) {
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = activity.currentFocus ?: View(activity)
        // Flags 0 hides the keyboard whether it was shown explicitly or implicitly.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
