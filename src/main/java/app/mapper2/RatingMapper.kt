/*
 * Builds a domain review from a rating, nesting a class schedule, a staff member and a reviewer
 * profile that carry only what the rating supplies. Every other nested field is filled with empty
 * strings, false, an empty list, the system default zone, IdentityUserId.empty() or LocalDate.MAX.
 * A present review response is wrapped as Present through toReviewResponse, and otherwise the
 * reply is Absent.
 */
package app.mapper2

import connect.ConnectUserId
import com.weldaza.fma.core.domain.AddressEntity
import com.weldaza.fma.core.domain.ClassSchedule2
import com.weldaza.fma.core.domain.ConnectUserProfile
import com.weldaza.fma.core.domain.Review
import com.weldaza.fma.core.domain.ReviewResponseOption
import com.weldaza.fma.core.domain.ReviewTypeEntity
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.mindbodyonline.domain.Rating
import java.time.LocalDate
import java.time.ZoneId

/**
 * masterLocationId is force-unwrapped, so a rating without it throws NullPointerException.
 * staffName fills both name and firstName and leaves lastName empty. visitId and visitName go into
 * locationId and locationName, and null texts become empty strings.
 */
fun Rating.toReview(): Review {
    return Review(
        id = this.id,
        rating = this.rating,
        reviewType = ReviewTypeEntity.fromId(this.reviewTypeId),
        reviewText = this.reviewText.orEmpty(),
        reviewReply =
            this.reviewResponse?.let { reviewResponse ->
                ReviewResponseOption.Present(reviewResponse.toReviewResponse())
            } ?: ReviewResponseOption.Absent,
        createdDate = this.createdDate,
        upVotes = this.upVotes,
        downVotes = this.downVotes,
        associatedClass =
            ClassSchedule2(
                siteId = this.siteId,
                siteLocationId = this.locationId,
                masterLocationId = this.masterLocationId!!,
                siteName = "",
                address =
                    AddressEntity(
                        country = "",
                        address = "",
                        city = "",
                        stateProvince = "",
                        postalCode = "",
                    ),
                locationName = "",
                phoneNumber = "",
                timeZone = ZoneId.systemDefault(),
            ),
        associatedStaff =
            StaffMember(
                id = this.staffId,
                name = this.staffName.orEmpty(),
                firstName = this.staffName.orEmpty(),
                lastName = "",
            ),
        associatedReviewer =
            ConnectUserProfile(
                id = ConnectUserId(this.userId),
                username = "",
                firstName = this.userFirstName.orEmpty(),
                lastName = this.userLastName.orEmpty(),
                address = "",
                city = "",
                state = "",
                zip = "",
                gender = "",
                country = "",
                marketingOptIn = false,
                mobilePhone = "",
                profileImageUrl = this.userImageUrl.orEmpty(),
                identityUserId = IdentityUserId.empty(),
                corporationNames = emptyList(),
                birthDate = LocalDate.MAX,
            ),
        locationId = this.visitId,
        locationName = this.visitName.orEmpty(),
    )
}
