/*
 * Gson model whose fields are all nullable and start null, so with default Gson settings any left
 * unset are omitted when it is written. Start and End stay strings; no date format is applied
 * here.
 */
package com.mindbodyonline.android.api.sales.model.pos.catalog

import com.google.gson.annotations.SerializedName

/** The appointment a catalog feed prices: its session type, start (and end), staff and location. */
class AppointmentSearchDefinition {
    @SerializedName("Start")
    var start: String? = null

    @SerializedName("End")
    var end: String? = null

    @SerializedName("StaffId")
    var staffId: Int? = null

    @SerializedName("LocationId")
    var locationId: Int? = null

    @SerializedName("SessionTypeId")
    var sessionTypeId: Int? = null
}
