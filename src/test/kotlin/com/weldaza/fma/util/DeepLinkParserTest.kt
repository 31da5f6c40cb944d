/*
 * Checks how DeepLinkParser reads a Uri: ids from the path segment after a keyword, double-encoded
 * referrer UTM values, a tab from a fixed set of names, and Parcelable round trips with equality
 * by Uri.
 */
package com.weldaza.fma.util

import android.net.Uri
import android.os.Parcel
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DeepLinkParserTest {

    private fun parse(link: String) = DeepLinkParser(Uri.parse(link))

    @Test
    fun idsAreReadFromTheSegmentAfterTheirKeyword() {
        // Each id is the segment right after its keyword, and negative values are accepted. Of the
        // two class segments, the first one (7) is used.
        val link = parse("https://app.example/siteId/-99/locationId/3/class/7/class/9")
        assertEquals(-99L, link.getSiteId())
        assertEquals(3L, link.getLocationId())
        assertEquals(7L, link.getClassId())
        assertTrue(link.hasClass())
        assertFalse(link.hasAppointment())
    }

    @Test
    fun missingOrMalformedIdsReadAsZeroAndCountAsAbsent() {
        // Both a keyword at the end with no segment and a segment that is not a number read as 0.
        assertEquals(0L, parse("https://app.example/appointment").getAppointmentId())
        assertEquals(0L, parse("https://app.example/appointment/abc").getAppointmentId())
        // An id of 0 counts as no appointment.
        assertFalse(parse("https://app.example/appointment/0").hasAppointment())
        // "appointments" is not the keyword, so no id is found even though the path contains it.
        assertFalse(parse("https://app.example/appointments/42").hasAppointment())
        assertTrue(parse("https://app.example/appointment/42").hasAppointment())
        assertEquals(42L, parse("https://app.example/appointment/42").getAppointmentId())
    }

    @Test
    fun referrerIsDecodedAndSplitIntoUtmValues() {
        // The referrer is encoded twice. Reading the query decodes %253D to %3D, and the parser
        // decodes that again to "=", which gives utm_source=mail&utm_campaign=spring.
        val link = parse("https://app.example/book?referrer=utm_source%253Dmail%2526utm_campaign%253Dspring")
        val referrer = link.parseReferrer()!!
        assertEquals("utm_source=mail&utm_campaign=spring", referrer.referrer)
        assertEquals("mail", referrer.utmSource)
        assertEquals("spring", referrer.utmCampaign)
        assertNull(referrer.utmMedium)
        // Without a referrer parameter there is nothing to parse, so the result is null.
        assertNull(parse("https://app.example/book?tab=buy").parseReferrer())
    }

    @Test
    fun tabIsTheFirstKnownNameInAQueryWithATabParameter() {
        assertEquals("buy", parse("https://app.example/x?tab=buy").getTab())
        assertEquals("profile", parse("https://app.example/x?tab=profile&from=home").getTab())
        assertNull(parse("https://app.example/x?page=buy").getTab())
        // settings is not one of the known tab names, so no tab is returned.
        assertNull(parse("https://app.example/x?tab=settings").getTab())
    }

    @Test
    fun survivesParcellingAndComparesByUri() {
        val link = parse("https://app.example/class/5")
        val parcel = Parcel.obtain()
        link.writeToParcel(parcel, 0)
        // The read must start from position 0, where writeToParcel began.
        parcel.setDataPosition(0)
        val copy = DeepLinkParser.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        // Equality and hashCode both come from the Uri, so the copy equals the original.
        assertEquals(link, copy)
        assertEquals(link.hashCode(), copy.hashCode())
        assertEquals(5L, copy.getClassId())
    }
}
