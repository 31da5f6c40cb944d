/*
 * Checks the mappers that turn appointment details into appointment info and a rating into a
 * review, under the Android JUnit runner. The rating fixture fills every field the review reads,
 * so each assertion can be traced to one source field.
 */
package app.mapper2

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mindbodyonline.domain.Rating
import com.mindbodyonline.domain.ReviewResponse
import com.weldaza.fma.core.data.remote.model.AppointmentDetails
import com.weldaza.fma.core.domain.AttendanceStatus
import com.weldaza.fma.core.domain.ReviewResponseOption
import com.weldaza.fma.core.domain.ReviewTypeEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ParcelableMappersTest {

    @Test
    fun cancellabilityFollowsTheFirstFlagSet() {
        fun status(early: Boolean, late: Boolean, not: Boolean) = AppointmentDetails(
            isEarlyCancellable = early, isLateCancellable = late, isNotCancellable = not,
        ).toAppointmentInfo().cancellabilityStatus

        // The first flag set, checked in the order early, late, not, decides the status: early
        // gives Unrecorded, late Attended and not Missed, and no flag set also gives Unrecorded.
        assertEquals(AttendanceStatus.Unrecorded, status(early = true, late = true, not = true))
        assertEquals(AttendanceStatus.Attended, status(early = false, late = true, not = true))
        assertEquals(AttendanceStatus.Missed, status(early = false, late = false, not = true))
        assertEquals(AttendanceStatus.Unrecorded, status(early = false, late = false, not = false))

        // A null visit data id becomes 0L and null notes become an empty string.
        val details = AppointmentDetails(appointmentTypeId = 3, visitDataId = null, notes = null).toAppointmentInfo()
        assertEquals(0L, details.visitDataId)
        assertEquals("", details.notes)
    }

    private val rating = Rating(
        id = 1, rating = 5, reviewTypeId = ReviewTypeEntity.entries.first().id, siteId = 10, locationId = 20,
        masterLocationId = 30, staffId = 40, staffName = "Sam Lee", userId = "u-1", visitId = 99, visitName = "Spin",
    )

    @Test
    fun ratingBecomesAPartialReview() {
        // Without a response the reply is Absent; the staff name fills both name and first name
        // with an empty last name, and the visit id and name land in locationId and locationName.
        val review = rating.toReview()
        assertSame(ReviewResponseOption.Absent, review.reviewReply)
        assertEquals(ReviewTypeEntity.entries.first(), review.reviewType)
        assertEquals("Sam Lee", review.associatedStaff.name)
        assertEquals("Sam Lee", review.associatedStaff.firstName)
        assertEquals("", review.associatedStaff.lastName)
        assertEquals(20, review.associatedClass.siteLocationId)
        assertEquals(99L, review.locationId)
        assertEquals("Spin", review.locationName)
        assertEquals("u-1", review.associatedReviewer.id.value)
        // An unknown review type id gives a null type rather than failing; the master location is
        // set because the mapping needs one.
        assertNull(Rating(reviewTypeId = -12345, masterLocationId = 1).toReview().reviewType)
    }

    @Test
    fun ratingKeepsTheReplyAndNeedsAMasterLocation() {
        val replied = rating.copy(reviewResponse = ReviewResponse(id = 2, reviewId = 1, responseText = null)).toReview()
        // A present response is wrapped in Present, and its null text becomes an empty string.
        val reply = (replied.reviewReply as ReviewResponseOption.Present).details
        assertEquals(2L, reply.id)
        assertEquals("", reply.responseText)

        // A null master location id makes the mapping throw NullPointerException.
        assertThrows(NullPointerException::class.java) { rating.copy(masterLocationId = null).toReview() }
    }
}
