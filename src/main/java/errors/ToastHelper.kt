/*
 * Turns an error into a short toast in the given activity.
 */
package errors

import android.app.Activity
import android.widget.Toast
import com.weldaza.fma.R

/** Shows an error to the client as a short toast. */
object ToastHelper {

    /** The error's message, or the generic one when it has none; nothing without an activity. */
    @JvmStatic
    fun show(activity: Activity?, error: Throwable?) {
        // Without an activity there is no context to build the toast with, so the call does
        // nothing.
        activity ?: return
        // A null error, a null message or a blank one such as " " all fall back to
        // R.string.generic_error.
        val message = error?.message?.takeIf { it.isNotBlank() } ?: activity.getString(R.string.generic_error)
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Behaves exactly as show, under a second name.
     */
    @JvmStatic
    fun showError(activity: Activity?, error: Throwable?) = show(activity, error)
}
