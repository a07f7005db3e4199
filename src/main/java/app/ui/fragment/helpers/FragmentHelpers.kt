package app.ui.fragment.helpers

import androidx.fragment.app.Fragment
import app.ui.checkPermission

/**
 * Checks the passed permission through the hosting activity.
 *
 * Returns the activity's result.
 */
fun Fragment.checkPermission(permission: String, title: String = "", message: String = ""): Boolean {
    // requireActivity() throws IllegalStateException when the fragment is not attached to an
    // activity.
    return requireActivity().checkPermission(permission, title, message)
}
