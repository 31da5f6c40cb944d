package request

/** One staff member of a site. */
data class StaffRequest(val staffId: Long, val siteId: String)
