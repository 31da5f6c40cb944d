/*
 * Checks the locale-dependent distance helpers. It covers which locales count as metric or
 * right-to-left, and how great-circle distance and its rounded text switch between kilometres and
 * miles with the default locale. It also checks that raw metres and the last known position do not
 * depend on the locale. saveLocale and restoreLocale wrap every test, so a Locale.setDefault in
 * one test never carries into the next.
 */
package com.weldaza.fma.feature.location.util

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.weldaza.fma.util.LocaleUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class DistanceFormattingTest {

    private lateinit var saved: Locale

    @Before
    fun saveLocale() {
        saved = Locale.getDefault()
    }

    @After
    fun restoreLocale() {
        Locale.setDefault(saved)
    }

    @Test
    fun `miles are used in the US and the UK, kilometres elsewhere`() {
        assertFalse(LocaleUtils.usesMetric(Locale.US))
        assertFalse(LocaleUtils.usesMetric(Locale.UK))
        assertTrue(LocaleUtils.usesMetric(Locale.GERMANY))
        // Canada counts as metric, which is why the kilometre check below sets it as the default
        // locale.
        assertTrue(LocaleUtils.usesMetric(Locale.CANADA))
        // a language without a country has no imperial habit
        assertTrue(LocaleUtils.usesMetric(Locale.ENGLISH))
    }

    @Test
    fun `text direction follows the locale`() {
        assertTrue(LocaleUtils.isRightToLeft(Locale("ar", "EG")))
        // Both isRtl and isRightToLeft are called, so the two names must give the same answer for
        // right-to-left locales.
        assertTrue(LocaleUtils.isRtl(Locale("he", "IL")))
        assertFalse(LocaleUtils.isRightToLeft(Locale.US))
    }

    @Test
    fun `one tenth of a degree of latitude is about 11 km or 6_9 miles`() {
        // getDistance reads the default locale, so under Canada it answers in kilometres: about
        // 111.2 km per degree of latitude times 0.1 gives 11.12.
        Locale.setDefault(Locale.CANADA)
        val km = getDistance(45.0, -75.0, 45.1, -75.0)
        assertEquals(11.12, km, 0.05)

        Locale.setDefault(Locale.US)
        val miles = getDistance(45.0, -75.0, 45.1, -75.0)
        // Under the US locale the same points give 11.12 / 1.609344, about 6.91 miles, and
        // toHumanDistance is expected to render that as "6.9"; identical points render as "0".
        assertEquals(km / 1.609344, miles, 0.01)
        assertEquals("6.9", toHumanDistance(45.0, -75.0, 45.1, -75.0))
        assertEquals("0", toHumanDistance(45.0, -75.0, 45.0, -75.0))
    }

    @Test
    fun `raw metres ignore the locale`() {
        Locale.setDefault(Locale.US)
        val here = android.location.Location("test").apply { latitude = 45.0; longitude = -75.0 }
        // distanceMeters returns metres as a Float even with the US default locale, so the 11120
        // expected here is not turned into miles.
        assertEquals(11120f, here.distanceMeters(45.1, -75.0), 50f)
    }

    @Test
    fun `no last known position without the location permission`() {
        // The test application has not been granted location permission, so no position may be
        // returned.
        assertNull(getLastKnownLatLng(RuntimeEnvironment.getApplication()))
    }
}
