/*
 * Checks that CustomLineChartRenderer gives a value the colour of the zone range that holds it and
 * null when no range holds it. It also checks that each updateColorZones call replaces the earlier
 * zones rather than adding to them.
 */
package com.weldaza.fma.feature.performancemetrics.presentation

import android.graphics.Color
import android.util.Range
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CustomLineChartTest {

    @Test
    fun colorsValuesByZoneAndReplacesZonesOnUpdate() {
        val chart = CustomLineChart(ApplicationProvider.getApplicationContext())
        val renderer = chart.renderer as CustomLineChartRenderer

        renderer.updateColorZones(
            mapOf(Range.create(0f, 100f) to Color.BLUE, Range.create(100f, Float.MAX_VALUE) to Color.RED)
        )
        assertEquals(Color.BLUE, renderer.colorForValue(50f))
        assertEquals(Color.RED, renderer.colorForValue(150f))
        assertNull(renderer.colorForValue(-1f))

        // Only the green zone is left after this call, so 150 (red before) now falls in no zone,
        // and 5 takes the new colour.
        renderer.updateColorZones(mapOf(Range.create(0f, 10f) to Color.GREEN))
        assertNull(renderer.colorForValue(150f))
        assertEquals(Color.GREEN, renderer.colorForValue(5f))
    }
}
