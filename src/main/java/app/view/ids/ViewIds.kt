package app.view.ids

import android.view.View
import androidx.core.view.ViewCompat

/**
 * Returns the ID of the view. If the view doesn't have an ID, a new one will be generated for it.
 */
fun View.ensureViewId(): Int = if (id > -1) {
    // Any id of zero or above is kept as the existing id.
    id
} else {
    // Assigns the generated id to this view before returning it.
    ViewCompat.generateViewId().also(this::setId)
}
