package viewstate

import entity.ActivityEntity

/**
 * What the metrics class details screen opens with.
 */
data class ClassDetailsTarget(
    val visitId: Long,
    val className: String,
    val classDate: String,
    val classTime: String,
    val classDuration: String,
    val classDurationDescription: String,
    val instructorId: Long,
    val totalValue: Int,
    val bpmStep: Int,
    val bpmStart: Int,
    val clientId: Long,
    val visitDetails: String?,
    val siteId: Long,
    val activityEntity: ActivityEntity?,
    val locationId: Long,
    val programId: Long,
)
