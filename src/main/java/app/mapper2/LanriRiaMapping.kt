/*
 * Converts remote class details into the domain entity. The class and instance IDs are required,
 * and every other nullable field is defaulted. It also turns the cancellability text into an
 * attendance state and picks a livestream source using the record's own checks.
 */
package app.mapper2

import app.mapper.toDomainEntry as toWaitlistInfo
import com.weldaza.fma.core.data.remote.model.LanriRiaDetails
import com.weldaza.fma.core.domain.AttendanceStatus as AttendanceState
import com.weldaza.fma.core.domain.LanriRiaDetailsEntity
import com.weldaza.fma.core.domain.LivestreamSource as LiveStreamState
import com.weldaza.fma.core.domain.WaitlistStatus as WaitlistState

fun LanriRiaDetails.toLanriRia(): LanriRiaDetailsEntity {
    // A missing classId or classInstanceId throws IllegalStateException with no message, so
    // callers get an exception rather than a partial entity.
    val classId = classId ?: throw IllegalStateException()
    val classInstanceId = classInstanceId ?: throw IllegalStateException()
    val isSignedIn = signedIn ?: false
    val hasSubstitute = hasSubstituteStaff ?: false
    val waitlist =
        waitlisting?.let { WaitlistState.Waitlist(it.toWaitlistInfo()) } ?: WaitlistState.WaitlistNone
    val totalReviews = totalReviews ?: 0
    val averageReviewRating = averageReviewRating ?: 0F
    // Matching is exact: "LateCancellable" gives Attended, "NotCancellable" gives Missed, and
    // anything else, including null or different casing, gives Unrecorded.
    val attendance = when (cancellabilityStatus) {
        "LateCancellable" -> AttendanceState.Attended
        "NotCancellable" -> AttendanceState.Missed
        else -> AttendanceState.Unrecorded
    }
    // The checks run in order, so a record for which isInPerson() holds gets NoLivestream even if
    // it has a meeting link. A null link becomes empty text.
    val livestream: LiveStreamState = when {
        isInPerson() ->
            LiveStreamState.NoLivestream

        isLorrenorLivestream() -> LiveStreamState.LorrenorLivestream(
            livestreamUrl = livestreamMeetingLink.orEmpty()
        )

        isOtherLivestream() -> LiveStreamState.OtherLivestream(
            url = livestreamMeetingLink.orEmpty()
        )

        else -> LiveStreamState.NoLivestream
    }

    return LanriRiaDetailsEntity(
        classId = classId,
        classInstanceId = classInstanceId,
        signedIn = isSignedIn,
        substituteStaff = hasSubstitute,
        waitlisting = waitlist,
        totalReviews = totalReviews,
        averageReviewRating = averageReviewRating,
        cancellabilityStatus = attendance,
        contentFormatEntity = livestream
    )
}
