/*
 * Drives a SignatureView, laid out at 200 by 100 pixels, with synthetic MotionEvents. Each stroke
 * is a down, one move and an up near mid-height. The tests then check hasSignature, the started
 * callback, the rendered bitmap, and how a disabled view or a view without layout behaves.
 */
package com.mindbodyonline.android.views

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SignatureViewTest {

    /**
     * The view is measured and laid out before any touch because a view without a size gives no
     * bitmap, as the third test shows.
     */
    private val view = SignatureView(ApplicationProvider.getApplicationContext()).apply {
        measure(
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY)
        )
        layout(0, 0, 200, 100)
    }

    private fun touch(action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(time, time, action, x, y, 0)
        view.onTouchEvent(event)
        // The view handles the event synchronously, so the event can go back to the pool right
        // after.
        event.recycle()
    }

    private fun stroke(fromX: Float, toX: Float) {
        touch(MotionEvent.ACTION_DOWN, fromX, 50f)
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 60f)
        touch(MotionEvent.ACTION_UP, toX, 50f)
    }

    @Test
    fun recordsStrokesTellsWhenASignatureStartsAndClears() {
        var starts = 0
        view.setSignatureStartedCallback { starts++ }
        assertFalse(view.hasSignature())

        stroke(20f, 180f)
        stroke(30f, 170f)
        assertTrue(view.hasSignature())
        // Only the first stroke on an empty pad starts a signature.
        assertEquals(1, starts)

        view.clearSignature()
        assertFalse(view.hasSignature())
        stroke(20f, 180f)
        // The callback fires once per empty pad, so after clearing, the next stroke counts as a
        // second start.
        assertEquals(2, starts)
    }

    @Test
    fun rendersTheSignatureAtTheViewSize() {
        stroke(20f, 180f)
        val bitmap = view.getSignatureBitmap()!!
        assertEquals(200, bitmap.width)
        assertEquals(100, bitmap.height)
        // The bitmap matches the laid-out size and uses the view's bitmapConfig.
        assertEquals(view.bitmapConfig, bitmap.config)
    }

    @Test
    fun givesNoBitmapBeforeLayoutAndIgnoresTouchesWhileDisabled() {
        assertNull(SignatureView(ApplicationProvider.getApplicationContext()).getSignatureBitmap())
        // A disabled view ignores touches, so the stroke leaves no signature.
        view.isEnabled = false
        stroke(20f, 180f)
        assertFalse(view.hasSignature())
    }
}
