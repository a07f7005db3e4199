/*
 * Adds navigateSafe to NavController for taps that can repeat while navigation is under way.
 */
package lib.core.android.navigation

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.NavController

/**
 * Navigates with the action only when the current destination (or a graph above it) holds it.
 * A second tap after the first one already left the screen is then ignored instead of throwing
 * IllegalArgumentException.
 */
fun NavController.navigateSafe(@IdRes actionId: Int, args: Bundle? = null) {
    // With no current destination, as before a graph is set, this does nothing.
    if (currentDestination?.getAction(actionId) != null) {
        navigate(actionId, args)
    }
}
