/*
 * Holds optional filters for one user's visit query and turns the set ones into string query
 * parameters.
 */
package app.lanriria

import com.weldaza.fma.core.data.remote.service.params.LanriRiaStatus
import java.time.ZonedDateTime

/**
 * userId and orderBy are public and are not written by toQueryMap. page and pageSize default to 1,
 * so the map carries page=1 and pageSize=1 unless a caller passes null.
 */
class LanriRiaQuery(
    val userId: String,
    private val includeWaitlist: Boolean? = null,
    private val includeEnrollments: Boolean? = null,
    private val includeAppointments: Boolean? = null,
    private val includeClasses: Boolean? = null,
    private val ownerId: Int? = null,
    private val beforeDateInUtc: ZonedDateTime? = null,
    private val afterDateInUtc: ZonedDateTime? = null,
    private val page: Int? = 1,
    private val pageSize: Int? = 1,
    val orderBy: List<String>? = null,
    private val ascending: Boolean? = null,
    private val classVisitsStatus: LanriRiaStatus? = null
) {
    // Only parameters that are set end up in the query.
    fun toQueryMap(): Map<String, String> {
        // Null entries are filtered out first, so the cast only narrows String? to String. For
        // example, with includeClasses=true and the defaults, the result is includeClasses=true,
        // page=1 and pageSize=1.
        return mapOf(
            "includeWaitlist" to includeWaitlist?.toString(),
            "includeEnrollments" to includeEnrollments?.toString(),
            "includeAppointments" to includeAppointments?.toString(),
            "includeClasses" to includeClasses?.toString(),
            "OwnerId" to ownerId?.toString(),
            "before" to beforeDateInUtc?.format(DateFormats.formatter()),
            "after" to afterDateInUtc?.format(DateFormats.formatter()),
            "page" to page?.toString(),
            "pageSize" to pageSize?.toString(),
            "ascending" to ascending?.toString(),
            "classVisits.status" to classVisitsStatus?.toQueryValue()
        ).filterValues { it != null }.mapValues { it.value as String }
    }
}
