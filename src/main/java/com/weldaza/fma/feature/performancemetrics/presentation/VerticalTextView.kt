/*
 * Draws its text rotated to read from bottom to top: onMeasure measures with the specs swapped and
 * swaps the result back, and onDraw rotates the canvas to match that layout.
 */
package com.weldaza.fma.feature.performancemetrics.presentation

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view whose text runs vertically, from bottom to top: a label beside a chart's y axis.
 * It measures as a horizontal text view would and swaps width and height, then draws the text
 * turned a quarter turn counter-clockwise.
 */
class VerticalTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The horizontal layout of the text is measured against the height that is offered.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        // Example: text that lays out 120px wide and 20px tall ends up as a view 20px wide and
        // 120px tall.
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // Moving the origin to the bottom-left corner and then rotating by -90 degrees makes the
        // layout's x axis run up the view and its y axis run to the right.
        canvas.translate(0f, height.toFloat())
        canvas.rotate(-90f)
        // The text is laid out along the view's height, so the padding is applied that way too.
        canvas.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())
        // super.onDraw is not called, so the paint's color and drawable state, which it would
        // normally set, are applied here before the layout draws.
        paint.color = currentTextColor
        paint.drawableState = drawableState
        layout?.draw(canvas)
        canvas.restore()
    }
}
