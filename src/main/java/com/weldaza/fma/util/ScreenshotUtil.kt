/*
 * Renders several views into one bitmap by drawing each onto the same canvas, then moving the
 * canvas down by that view's height before the next.
 */
package com.weldaza.fma.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.ScrollView

/** Captures a screen as one image, its scrolling content drawn in full. */
object ScreenshotUtil {

    /**
     * Draws [header], the whole content of [scrollView] and [footer] one under the other (as wide as
     * [root]) and hands the image to [onCaptured].
     */
    fun capture(root: View, scrollView: ScrollView?, header: View?, footer: View?, onCaptured: (Bitmap) -> Unit) {
        val content = scrollView?.getChildAt(0)
        // Without a scroll view, the root is drawn in the content's place; views with no size are
        // dropped.
        val parts = listOfNotNull(header, content ?: root, footer).filter { it.width > 0 && it.height > 0 }
        val width = maxOf(root.width, parts.maxOfOrNull { it.width } ?: 0, 1)
        // Both sides are kept at least 1 because a bitmap cannot be created with a zero side. A
        // header of 100, content of 2000 and a footer of 150 give an image 2250 pixels high.
        val height = maxOf(parts.sumOf { it.height }, 1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        parts.forEach { part ->
            part.draw(canvas)
            canvas.translate(0f, part.height.toFloat())
        }
        onCaptured(bitmap)
    }
}
