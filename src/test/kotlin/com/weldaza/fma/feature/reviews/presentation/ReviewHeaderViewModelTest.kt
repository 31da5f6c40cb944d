/*
 * Builds ReviewHeaderViewModel from hand-made Review values and reads its LiveData fields to check
 * how names, initials, stars, image, visit and staff are derived. Each test builds a review from a
 * profile and a staff member and submits it with submitRating. It then drains the main looper so
 * the values posted to LiveData are set before they are read. The cases cover full names, blank
 * names, and names with only one part filled in.
 */
package com.weldaza.fma.feature.reviews.presentation

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.weldaza.fma.core.domain.AddressEntity
import com.weldaza.fma.core.domain.ClassSchedule2
import com.weldaza.fma.core.domain.ConnectUserProfile
import com.weldaza.fma.core.domain.Review
import com.weldaza.fma.core.domain.ReviewResponseOption
import com.weldaza.fma.core.domain.ReviewTypeEntity
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import connect.ConnectUserId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.ZoneId

@RunWith(AndroidJUnit4::class)
class ReviewHeaderViewModelTest {

    /**
     * Only the first and last names vary. The image URL is fixed so the header's image field can
     * be compared with it directly.
     */
    private fun profile(first: String, last: String) = ConnectUserProfile(
        id = ConnectUserId("u1"), username = "user", firstName = first, lastName = last, address = "",
        city = "", state = "", zip = "", gender = "", country = "", marketingOptIn = false, mobilePhone = "",
        profileImageUrl = "https://img/u1.png", identityUserId = IdentityUserId("i1"), corporationNames = emptyList(),
        birthDate = LocalDate.of(1990, 1, 1),
    )

    /**
     * The rating of 4 and locationName "Morning Flow" are what the header's stars and visit name
     * are checked against, so the visit name comes from locationName, not from the class's site.
     */
    private fun review(rater: ConnectUserProfile, staff: StaffMember) = Review(
        id = 5, rating = 4, reviewType = ReviewTypeEntity.CLASS, reviewText = "Great", reviewReply = ReviewResponseOption.Absent,
        createdDate = null, upVotes = 1, downVotes = 0,
        associatedClass = ClassSchedule2(1, 2, 3, "Site", AddressEntity("US", "", "", "", ""), "Main", "", ZoneId.of("UTC")),
        associatedStaff = staff, associatedReviewer = rater, locationId = 9, locationName = "Morning Flow",
    )

    /**
     * LiveData hands an already-set value to a newly active observer at once, so value is filled
     * before the return. If nothing was ever set, the result is null.
     */
    private fun <T> LiveData<T>.read(): T? {
        var value: T? = null
        observeForever { value = it }
        return value
    }

    private fun header(review: Review) = ReviewHeaderViewModel().apply {
        submitRating(review)
        // submitRating's results are posted to the main looper. Without this idle, every read
        // would still see null.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun `the header shows the stars, the rater, the visit and the staff of the review`() {
        // "Jane"/"Smith" become "Jane Smith" with initials "JS". Staff "Sam" with an empty last
        // name becomes "Sam", with no trailing space.
        val vm = header(review(profile("Jane", "Smith"), StaffMember(id = 1, firstName = "Sam", lastName = "")))

        assertEquals(4, vm.ratingStars.read())
        assertEquals("Jane Smith", vm.raterName.read())
        assertEquals("JS", vm.raterInitials.read())
        assertEquals("https://img/u1.png", vm.raterImageUrl.read())
        assertEquals("Morning Flow", vm.visitName.read())
        assertEquals("Sam", vm.staffName.read())
    }

    @Test
    fun `blank names give no name, no initials and no staff line`() {
        // A space-only first name and an empty last name count as blank, so name and initials are
        // null. StaffMember(id = 1) with its default names gives no staff line either.
        val vm = header(review(profile(" ", ""), StaffMember(id = 1)))

        assertNull(vm.raterName.read())
        assertNull(vm.raterInitials.read())
        assertNull(vm.staffName.read())
    }

    @Test
    fun `a one-part name keeps that part alone`() {
        // Only the last name "smith" is present. The name keeps its lower case, but the initial
        // comes out upper-cased as "S".
        val vm = header(review(profile("", "smith"), StaffMember(id = 1, firstName = "", lastName = "Lee")))

        assertEquals("smith", vm.raterName.read())
        assertEquals("S", vm.raterInitials.read())
        assertEquals("Lee", vm.staffName.read())
    }
}
