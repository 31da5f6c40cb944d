/*
 * A mutable holder for a booked appointment, filled field by field. Every field starts at zero,
 * null or an empty array, except Staff, which starts as a blank instance.
 */
package com.mindbodyonline.domain

/**
 * A booked appointment as the legacy screens read it; the fields keep the API's capitalised names
 * and are set one by one.
 */
class AppointmentTypeVisit {
    var AppointmentTypeID: Int = 0
    var AppointmentTypeDescription: String? = null
    var Name: String? = null
    /**
     * Never null, so readers can go straight to its fields.
     */
    var Staff: Staff = Staff()
    var Statuses: Array<String> = arrayOf()
    var VisitDataId: Int = 0
    var Notes: String? = null
    var SiteVisitID: Long = 0
    var UserID: Int = 0
    var SiteName: String? = null
    var LocationName: String? = null
    var SiteLocationID: Int = 0
    var SiteID: Int = 0
    var Date: String? = null
    var StartTime: String? = null
    var EndTime: String? = null
    var ProgramType: ProgramType? = null
}
