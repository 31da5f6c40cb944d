package app.mapper2

import app.mapper.toWaitlistInfo
import com.weldaza.fma.core.data.remote.model.LanriRiaDetails
import com.weldaza.fma.core.domain.AttendanceState
import com.weldaza.fma.core.domain.LanriRiaDetails2
import com.weldaza.fma.core.domain.LiveStreamState
import com.weldaza.fma.core.domain.WaitlistState

/**
 * Throws IllegalStateException when classId or classInstanceId is null; every other missing field
 * falls back to a default instead.
 */
fun LanriRiaDetails.toLanriRia(): LanriRiaDetails2 {
    val classId = classId ?: throw IllegalStateException()
    val classInstanceId = classInstanceId ?: throw IllegalStateException()
    val isSignedIn = signedIn ?: false
    val hasSubstitute = hasSubstituteStaff ?: false
    val waitlist =
        waitlisting?.let { WaitlistState.Waitlisted(it.toWaitlistInfo()) } ?: WaitlistState.NotWaitlisted
    val totalReviews = totalReviews ?: 0
    val averageReviewRating = averageReviewRating ?: 0F
    // Any cancellabilityStatus other than the two listed strings, including null, maps to Pending.
    val attendance = when (cancellabilityStatus) {
        "LateCancellable" -> AttendanceState.Attended
        "NotCancellable" -> AttendanceState.Missed
        else -> AttendanceState.Pending
    }
    // Branch order matters: an in-person class yields None even if a livestream check would also
    // match. A null meeting link becomes an empty string.
    val livestream: LiveStreamState = when {
        isInPerson() ->
            LiveStreamState.None

        isLorrenorLivestream() -> LiveStreamState.LorreNorLivestream(
            meetingLink = livestreamMeetingLink.orEmpty()
        )

        isOtherLivestream() -> LiveStreamState.ExternalLivestream(
            meetingLink = livestreamMeetingLink.orEmpty()
        )

        else -> LiveStreamState.None
    }

    return LanriRiaDetails2(
        classId = classId,
        classInstanceId = classInstanceId,
        isSignedIn = isSignedIn,
        hasSubstituteStaff = hasSubstitute,
        isWaitlist = waitlist,
        totalReviews = totalReviews,
        averageReviewRating = averageReviewRating,
        cancellabilityState = attendance,
        livestreamState = livestream
    )
}
