/*
 * RecyclerView item decoration that adds a fixed pixel offset to one side of the first, the last
 * or every item. Start and end are mapped to left or right by the list's layout direction.
 */
package com.weldaza.fma.feature.common.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Which items of a list a [PaddingDecoration] pads. */
enum class ItemPosition { First, Last, All }

/** Which side of the item a [PaddingDecoration] pads. */
enum class PaddingDirection { TOP, BOTTOM, START, END }

/** Adds [padding] pixels on the [direction] side of the list's [position] items. */
class PaddingDecoration(
    private val position: ItemPosition,
    private val direction: PaddingDirection,
    private val padding: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val index = parent.getChildAdapterPosition(view)
        // Items being removed, or not yet bound, have no adapter position and get no padding.
        if (index == RecyclerView.NO_POSITION) return
        val padded = when (position) {
            ItemPosition.First -> index == 0
            // itemCount comes from the state and counts all items, so with 5 items only index 4 is
            // padded.
            ItemPosition.Last -> index == state.itemCount - 1
            ItemPosition.All -> true
        }
        if (!padded) return
        val rtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
        when (direction) {
            PaddingDirection.TOP -> outRect.top += padding
            PaddingDirection.BOTTOM -> outRect.bottom += padding
            // In right-to-left layouts the start is the right edge, so the left and right offsets
            // swap.
            PaddingDirection.START -> if (rtl) outRect.right += padding else outRect.left += padding
            PaddingDirection.END -> if (rtl) outRect.left += padding else outRect.right += padding
        }
    }
}
