/*
 * Round-trips a WaitlistEntry through a Parcel using CREATOR and checks that equality uses both
 * constructor values.
 */
package com.weldaza.fma.core.domain

import android.os.Parcel
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class WaitlistEntryTest {
    @Test
    fun survivesAParcelRoundTripAndComparesBothFields() {
        val parcel = Parcel.obtain()
        WaitlistEntry(42L, 3).writeToParcel(parcel, 0)
        // Rewinds to the start before reading.
        parcel.setDataPosition(0)
        val read = WaitlistEntry.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        assertEquals(WaitlistEntry(42L, 3), read)
        // This entry differs only in the second value, so equality compares that value too.
        assertNotEquals(WaitlistEntry(42L, 4), read)
    }
}
