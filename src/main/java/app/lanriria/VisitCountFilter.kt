package app.lanriria

import java.time.ZonedDateTime

/**
 * Filter for counting a user's visits at an owner between two dates.
 *
 * @property userId the identity user id whose visits are counted
 * @property ownerId the owner (subscriber) id the visits belong to
 * @property startDate the start of the counted range
 * @property endDate the end of the counted range
 */
data class VisitCountFilter(
    val userId: String,
    val ownerId: Int,
    val startDate: ZonedDateTime,
    val endDate: ZonedDateTime,
)
