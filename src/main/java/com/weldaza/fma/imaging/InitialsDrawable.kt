/*
 * Custom Drawable that paints the initials avatar itself on every draw, sized from its current
 * bounds, so it scales with whatever view or Glide target hosts it. Alpha and colour filters apply
 * to both the circle and the text.
 */
package com.weldaza.fma.imaging

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * A filled circle with a person's initials centred in it: the avatar shown while a profile photo
 * loads, or when there is none. The circle fits the smaller side of the bounds, and the text
 * takes 40% of the circle's diameter.
 */
class InitialsDrawable(
    val initials: String,
    backgroundColor: Int,
    textColor: Int
) : Drawable() {

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = backgroundColor }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        textAlign = Paint.Align.CENTER
    }
    /**
     * This Rect is reused across draws so that no Rect is allocated per frame; it holds the last
     * measured text bounds.
     */
    private val textBounds = Rect()

    override fun draw(canvas: Canvas) {
        val box = bounds
        val diameter = minOf(box.width(), box.height()).toFloat()
        // Bounds are empty until the host sets them, so nothing is drawn before then.
        if (diameter <= 0f) return
        val cx = box.exactCenterX()
        val cy = box.exactCenterY()
        canvas.drawCircle(cx, cy, diameter / 2f, circlePaint)
        // Empty initials still give the coloured circle.
        if (initials.isEmpty()) return
        textPaint.textSize = diameter * 0.4f
        textPaint.getTextBounds(initials, 0, initials.length, textBounds)
        // textBounds is measured relative to the baseline, with its top negative, so subtracting
        // its centre puts the glyphs' middle on cy. For a 100x80 box the diameter is 80 and the
        // text size 32; if the glyphs span -23 to 0, the baseline lands at cy + 11.5. Align.CENTER
        // handles the horizontal centring.
        canvas.drawText(initials, cx, cy - textBounds.exactCenterY(), textPaint)
    }

    override fun setAlpha(alpha: Int) {
        circlePaint.alpha = alpha
        textPaint.alpha = alpha
        // invalidateSelf asks the host to redraw with the new alpha.
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        circlePaint.colorFilter = colorFilter
        textPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
