package navigation

import android.app.Activity
import androidx.navigation.NavController

/**
 * Back and up navigation of the screens hosted in a nav graph: when the graph has nothing to go
 * back to, the hosting activity is closed instead.
 */
object NavigationHelper {

    /** Navigates up in the graph; at its start destination, finishes [activity]. */
    @JvmStatic
    fun navigateUp(navController: NavController, activity: Activity?) {
        // navigateUp returns false when there is no up destination; with a null activity nothing
        // further happens.
        if (!navController.navigateUp()) {
            activity?.finish()
        }
    }

    /** Pops the current destination; when it was the last one, finishes [activity]. */
    @JvmStatic
    fun navigateBack(navController: NavController, activity: Activity?) {
        // popBackStack returns false when there was nothing to pop, which is the only case that
        // finishes the activity.
        if (!navController.popBackStack()) {
            activity?.finish()
        }
    }
}
