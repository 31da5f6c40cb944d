/*
 * Records finger or stylus strokes as Paths and draws them both on screen and into bitmaps.
 * onTouchEvent opens a Path on each down, extends it on move through addPoint's curves, and ends
 * it on up or cancel. The strokes list keeps every Path, and onDraw and getSignatureBitmap both
 * render it through drawStrokes with one shared Paint. lastX and lastY carry the previous touch
 * point between events, so points must reach addPoint in touch order.
 */
package com.mindbodyonline.android.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A signature pad: records the strokes drawn on it with a finger or stylus and draws them as
 * smooth lines. The strokes are kept until [clearSignature]; [getSignatureBitmap] renders them.
 */
class SignatureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** Told when a new signature starts: on the first touch after the pad was empty. */
    fun interface SignatureStartedCallback {
        fun onSignatureStarted(event: MotionEvent)
    }

    /** The config of the bitmaps the signature is rendered into. */
    var bitmapConfig: Bitmap.Config = Bitmap.Config.ARGB_8888

    /**
     * Kept in drawing order, so later strokes paint over earlier ones; whether it is empty drives
     * hasSignature and the started callback.
     */
    private val strokes = mutableListOf<Path>()
    /**
     * Null between gestures and after cancel or clearSignature; a MOVE that arrives while it is
     * null is not consumed.
     */
    private var currentStroke: Path? = null
    private var lastX = 0f
    private var lastY = 0f
    private var startedCallback: SignatureStartedCallback? = null

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        // Converted once at construction: at density 2.0, 3dp gives a 6px line.
        strokeWidth = STROKE_WIDTH_DP * resources.displayMetrics.density
    }

    /** The ink colour. */
    var strokeColor: Int
        get() = strokePaint.color
        set(value) {
            strokePaint.color = value
            invalidate()
        }

    fun setSignatureStartedCallback(callback: SignatureStartedCallback?) {
        startedCallback = callback
    }

    /** True once at least one stroke has been drawn since the pad was created or cleared. */
    fun hasSignature(): Boolean = strokes.isNotEmpty()

    /** Removes all strokes. */
    fun clearSignature() {
        strokes.clear()
        currentStroke = null
        invalidate()
    }

    /**
     * The signature on a white background at the view's size, or null while the view has no size
     * yet. The caller owns the bitmap.
     */
    fun getSignatureBitmap(): Bitmap? {
        // A view that has not been laid out yet is 0 by 0, and createBitmap rejects that size.
        if (width <= 0 || height <= 0) return null
        val bitmap = Bitmap.createBitmap(width, height, bitmapConfig)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        drawStrokes(canvas)
        return bitmap
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawStrokes(canvas)
    }

    private fun drawStrokes(canvas: Canvas) {
        for (stroke in strokes) {
            canvas.drawPath(stroke, strokePaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from taking over the gesture in the middle of a stroke.
                parent?.requestDisallowInterceptTouchEvent(true)
                if (strokes.isEmpty()) {
                    startedCallback?.onSignatureStarted(event)
                }
                // A tap without movement still leaves a dot.
                val stroke = Path().apply {
                    moveTo(x, y)
                    lineTo(x + 0.1f, y)
                }
                strokes += stroke
                currentStroke = stroke
            }
            MotionEvent.ACTION_MOVE -> {
                val stroke = currentStroke ?: return false
                // Batched samples since the last event are replayed in order, so fast strokes keep
                // their shape.
                for (i in 0 until event.historySize) {
                    addPoint(stroke, event.getHistoricalX(i), event.getHistoricalY(i))
                }
                addPoint(stroke, x, y)
            }
            MotionEvent.ACTION_UP -> {
                // addPoint only reaches the midpoint before the last sample, so a straight line
                // closes the stroke at the lift point.
                currentStroke?.lineTo(x, y)
                currentStroke = null
                performClick()
            }
            MotionEvent.ACTION_CANCEL -> currentStroke = null
            else -> return false
        }
        // Set for DOWN too, so the first curve of a stroke starts from its touch-down point.
        lastX = x
        lastY = y
        invalidate()
        return true
    }

    /** Curves through the midpoints of the touch points, which smooths the line. */
    private fun addPoint(stroke: Path, x: Float, y: Float) {
        // Each curve bends at the previous sample and ends halfway to the new one: from last
        // (0,0), point (10,20) curves to (5,10); then (20,20) uses (10,20) as control and ends at
        // (15,20).
        stroke.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f)
        lastX = x
        lastY = y
    }

    override fun performClick(): Boolean = super.performClick()

    private companion object {
        const val STROKE_WIDTH_DP = 3f
    }
}
