package request

import com.weldaza.fma.model.SessionType

/**
 * Bookable times of [sessionType] between two ISO date-times at the selected location; null
 * [staffIds] means any staff member.
 */
data class BookableTimesRequest(
    val sessionType: SessionType,
    val startDateTime: String,
    val endDateTime: String,
    val staffIds: List<Long>? = null,
)
