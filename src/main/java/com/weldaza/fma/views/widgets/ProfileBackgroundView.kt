/*
 * Draws one filled path, recomputed whenever the size or the curve depth changes; onDraw only
 * paints the cached path. The fill colour starts from a resource and can be replaced, which
 * repaints the view at once.
 */
package com.weldaza.fma.views.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.weldaza.fma.R

/**
 * The backdrop of the profile header: a band of [fillColor] whose bottom edge bows downwards in
 * a curve of [curveDepth] pixels at the middle, behind the avatar and name.
 */
class ProfileBackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.profile_header_background)
    }
    /**
     * Rebuilt by updateShape, and empty until the view has a positive size.
     */
    private val shape = Path()

    var fillColor: Int
        get() = fillPaint.color
        set(value) {
            fillPaint.color = value
            invalidate()
        }

    /** How far the middle of the bottom edge reaches below its corners, in pixels. */
    var curveDepth: Float = resources.getDimension(R.dimen.profile_header_curve_depth)
        set(value) {
            field = value
            // Uses the current width and height. Before layout both are 0, so the path stays empty
            // until onSizeChanged supplies the real size.
            updateShape(width, height)
            invalidate()
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShape(w, h)
    }

    private fun updateShape(w: Int, h: Int) {
        shape.reset()
        // A view with zero width or height keeps an empty path, so nothing is drawn.
        if (w <= 0 || h <= 0) return
        // The corners sit curveDepth above the bottom; the quadratic control point is placed so
        // that the curve itself touches the bottom edge at the middle.
        val depth = curveDepth.coerceIn(0f, h.toFloat())
        val cornerY = h - depth
        shape.moveTo(0f, 0f)
        shape.lineTo(w.toFloat(), 0f)
        shape.lineTo(w.toFloat(), cornerY)
        // Example: with h 200 and curveDepth 40, the corners sit at y 160 and the control point at
        // (w/2, 240). A quadratic's midpoint lies halfway between the chord and the control point,
        // so the curve reaches y 200, the bottom edge.
        shape.quadTo(w / 2f, h + depth, 0f, cornerY)
        shape.close()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(shape, fillPaint)
    }
}
