package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * A tab a site configures for its app. The flags tell the kind of tab; a tab with none set is a
 * link, whose target is in [tabData].
 *
 * @property groupIds the program groups the tab lists
 */
data class SubscriberTab(
    @SerializedName("tabId") val tabId: Int,
    @SerializedName("name") val name: String,
    @SerializedName("sortOrder") val sortOrder: Int,
    @SerializedName("isReservation") val isReservation: Boolean,
    @SerializedName("isEnrollment") val isEnrollment: Boolean,
    @SerializedName("isAppointment") val isAppointment: Boolean,
    @SerializedName("groupIds") val groupIds: List<Int>?,
    @SerializedName("tabData") val tabData: String?,
)
