/*
 * Writes an Enrollment into a Parcel and reads it back as a ClassTypeObject. The test checks that
 * the companion Parceler brings back the Enrollment subtype with its inherited fields, and that
 * the read uses up exactly the bytes that were written.
 */
package com.mindbodyonline.domain

import android.os.Parcel
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.ZoneId
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class EnrollmentParcelTest {

    @Test
    fun anEnrollmentKeepsItsClassFieldsThroughAParcel() {
        val start = ZonedDateTime.of(2026, 3, 2, 18, 0, 0, 0, ZoneId.of("America/Los_Angeles"))
        val enrollment = Enrollment().apply {
            name = "Pilates Foundations"
            id = 9003
            capacity = 12
            startDateTime = start
            numberRegistered = 4
        }
        val parcel = Parcel.obtain()
        try {
            parcel.writeParcelable(enrollment, 0)
            // Rewinding to the start is needed before reading, because after the write the
            // position sits at the end of the data.
            parcel.setDataPosition(0)
            val read = parcel.readParcelable<ClassTypeObject>(Enrollment::class.java.classLoader)
            assertTrue(read is Enrollment)
            assertEquals(listOf("Pilates Foundations", 9003, 12, start, 4), read!!.run { listOf(name, id, capacity, startDateTime, numberRegistered) })
            // When the position equals the data size, every written byte was consumed.
            // Enrollment's write nests one ClassTypeObject parcelable, so create has to read back
            // exactly that one.
            assertEquals(parcel.dataSize(), parcel.dataPosition())
        } finally {
            parcel.recycle()
        }
    }
}
