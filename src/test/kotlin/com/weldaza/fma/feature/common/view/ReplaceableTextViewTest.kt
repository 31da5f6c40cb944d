/*
 * Robolectric tests of ReplaceableTextView. The first checks that doBeforeTextReplaced fires only
 * for a change of text and before the text is set. The second checks that hasTruncatedText
 * reflects the maxLines limit after a measure and layout pass. JUnit builds a new test instance
 * per method, so each test gets a fresh view.
 */
package com.weldaza.fma.feature.common.view

import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ReplaceableTextViewTest {

    private val view = ReplaceableTextView(ApplicationProvider.getApplicationContext())

    @Test
    fun tellsBeforeTheTextIsReplacedByADifferentOne() {
        // Set before the callback is registered, so "first" itself is never reported.
        view.text = "first"
        val replacements = mutableListOf<Pair<String, String>>()
        view.doBeforeTextReplaced { old, new ->
            // Still the old text while the action runs.
            assertEquals(old.toString(), view.text.toString())
            replacements += old.toString() to new.toString()
        }

        view.text = "second"
        // Setting identical text again produces no callback.
        view.text = "second"
        // Null is reported as the empty string, giving the pair ("second", "").
        view.text = null

        assertEquals(listOf("first" to "second", "second" to ""), replacements)
    }

    @Test
    fun reportsTextCutOffByTheLineLimit() {
        view.maxLines = 1
        view.text = "one\ntwo\nthree"
        // A 300-pixel exact width with unbounded height, followed by layout, so the line count is
        // known before truncation is asked.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, 300, view.measuredHeight)
        assertTrue(view.hasTruncatedText())

        // Lifting the limit needs a new measure and layout before hasTruncatedText reports false.
        view.maxLines = Int.MAX_VALUE
        view.measure(
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, 300, view.measuredHeight)
        assertFalse(view.hasTruncatedText())
    }
}
