/*
 * Identifies a class visit to cancel at a site; isWaitlist defaults to false.
 */
package request

data class CancelClassParam(val siteId: String, val visitId: Long, val isWaitlist: Boolean = false)
