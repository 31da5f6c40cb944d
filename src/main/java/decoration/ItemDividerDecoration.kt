/*
 * Applies a chosen drawable to RecyclerView's standard DividerItemDecoration.
 */
package decoration

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration

/**
 * A divider between the rows of a list, drawn with [drawableId]; [orientation] is the list's
 * (0 horizontal, 1 vertical).
 */
class ItemDividerDecoration(
    context: Context,
    @DrawableRes drawableId: Int,
    orientation: Int,
) : DividerItemDecoration(context, orientation) {
    init {
        // setDrawable rejects null, so a null drawable leaves the divider that the base class took
        // from the theme.
        ContextCompat.getDrawable(context, drawableId)?.let { setDrawable(it) }
    }
}
