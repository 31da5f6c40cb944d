/*
 * Makes bitmaps from views and text, stacks two into one, and writes a bitmap to a JPEG file; each
 * builder returns a Bitmap the next function takes, so they chain. @JvmStatic lets Java call them
 * as static methods.
 */
package com.mindbodyonline.android.views

import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import java.io.File
import java.io.FileOutputStream

/**
 * Bitmap helpers of the signature screens.
 */
object BitmapUtils {

    /**
     * Writes [bitmap] as a JPEG of [quality] (0-100) to [fileName] in [directory] and returns the
     * file; [recycle] frees the bitmap once written.
     */
    @JvmStatic
    fun saveBitmap(fileName: String, directory: File, bitmap: Bitmap, recycle: Boolean, quality: Int): File {
        // If the directory still cannot be made, opening the FileOutputStream throws
        // FileNotFoundException.
        directory.mkdirs()
        val file = File(directory, fileName)
        // use closes the stream even if compress throws; a file of the same name is overwritten.
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        }
        // Only after the write, since a recycled bitmap can no longer be compressed.
        if (recycle) bitmap.recycle()
        return file
    }

    /**
     * Draws [view] as it is laid out into a bitmap [width] pixels wide (scaled, keeping its aspect
     * ratio). A view with no size yet gives a 1x1 bitmap.
     */
    @JvmStatic
    fun createBitmapFromView(view: View, width: Int, config: Bitmap.Config): Bitmap {
        if (view.width <= 0 || view.height <= 0) return Bitmap.createBitmap(1, 1, config)
        val scale = width.toFloat() / view.width
        // A 400x300 view at width 800 gives scale 2 and height 600; the floor of 1 keeps a tiny
        // scale from rounding height to 0.
        val height = (view.height * scale).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, config)
        val canvas = Canvas(bitmap)
        // The view draws at its own size and the scaled canvas stretches that to the bitmap.
        canvas.scale(scale, scale)
        view.draw(canvas)
        return bitmap
    }

    /**
     * [text] wrapped to [width] pixels less [padding] on each side, in [textColor] on
     * [backgroundColor]; as tall as the wrapped text plus the padding above and below.
     */
    @JvmStatic
    fun createTextBitmap(
        text: String,
        backgroundColor: Int,
        textColor: Int,
        width: Int,
        padding: Int,
        config: Bitmap.Config,
    ): Bitmap {
        val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            // Text size follows the width: 800 px gives 20 px, never under 12 px.
            textSize = (width / 40f).coerceAtLeast(12f)
        }
        // Kept at 1 or more so the layout has a positive width even when padding covers the
        // bitmap.
        val textWidth = (width - 2 * padding).coerceAtLeast(1)
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, textWidth)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .build()
        val bitmap = Bitmap.createBitmap(width, (layout.height + 2 * padding).coerceAtLeast(1), config)
        val canvas = Canvas(bitmap)
        canvas.drawColor(backgroundColor)
        canvas.translate(padding.toFloat(), padding.toFloat())
        layout.draw(canvas)
        return bitmap
    }

    /** [top] above [bottom] in one new bitmap as wide as the wider of the two. */
    @JvmStatic
    fun combineBitmaps(top: Bitmap, bottom: Bitmap, config: Bitmap.Config): Bitmap {
        // The strip to the right of the narrower bitmap is left undrawn.
        val combined = Bitmap.createBitmap(maxOf(top.width, bottom.width), top.height + bottom.height, config)
        val canvas = Canvas(combined)
        canvas.drawBitmap(top, 0f, 0f, null)
        canvas.drawBitmap(bottom, 0f, top.height.toFloat(), null)
        return combined
    }
}
