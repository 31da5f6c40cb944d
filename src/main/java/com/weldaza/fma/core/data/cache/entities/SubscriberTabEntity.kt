package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * A cached tab of a site's app. The flags tell the kind of tab; a tab with none set is a link,
 * whose target is in [tabData].
 *
 * @property isReservation true for a classes tab
 * @property groupIds the program groups the tab lists
 */
@Entity(tableName = "subscriber_tabs", primaryKeys = ["tab_id", "site_id"])
data class SubscriberTabEntity(
    @ColumnInfo(name = "tab_id") val tabId: Int,
    @ColumnInfo(name = "consumer_mode_name") val name: String,
    @ColumnInfo(name = "sort_order") val sortOrder: Int,
    @ColumnInfo(name = "is_reservation") val isReservation: Boolean,
    @ColumnInfo(name = "is_enrollment") val isEnrollment: Boolean,
    @ColumnInfo(name = "is_appointment") val isAppointment: Boolean,
    @ColumnInfo(name = "group_ids") val groupIds: List<Int>?,
    @ColumnInfo(name = "tab_data") val tabData: String?,
    @ColumnInfo(name = "site_id") val siteId: Long,
) {
    /** The same as [isReservation]. */
    val isClasses: Boolean get() = isReservation

    /** The same as [isEnrollment]. */
    val isEnrollments: Boolean get() = isEnrollment

    /** The same as [isAppointment]. */
    val isAppointments: Boolean get() = isAppointment

    /** The same as [tabData]: the target of a link tab. */
    val link: String? get() = tabData
}
