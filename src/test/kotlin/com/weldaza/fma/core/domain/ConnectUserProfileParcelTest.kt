/*
 * Writes a ConnectUserProfile with several fields moved off EMPTY into a Parcel and reads it back
 * with createFromParcel. It expects an equal profile and every written byte to be consumed.
 */
package com.weldaza.fma.core.domain

import android.os.Parcel
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import connect.ConnectUserId
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ConnectUserProfileParcelTest {

    @Test
    fun profileSurvivesAParcelRoundTrip() {
        // copy keeps EMPTY's other fields, so this covers an id, an identity id, a list and a
        // LocalDate.
        val profile = ConnectUserProfile.EMPTY.copy(
            id = ConnectUserId.of("4711"),
            username = "kim@example.com",
            firstName = "Kim",
            marketingOptIn = true,
            identityUserId = IdentityUserId("id-42"),
            corporationNames = listOf("Acme", "Globex"),
            birthDate = LocalDate.of(1990, 2, 28),
        )
        val parcel = Parcel.obtain()
        try {
            profile.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            val read = ConnectUserProfile.createFromParcel(parcel)
            assertEquals(profile, read)
            // Equal size and position mean the reader consumed exactly what the writer wrote.
            assertEquals(parcel.dataSize(), parcel.dataPosition())
        } finally {
            parcel.recycle()
        }
    }
}
