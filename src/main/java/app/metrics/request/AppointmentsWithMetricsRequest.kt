/*
 * Builds the query parameters for an appointments request. Each field is rendered as a string, and
 * empty values are dropped so unset optional fields never reach the query.
 */
package app.metrics.request

data class AppointmentsWithMetricsRequest(
    val facilityExternalId: Long,
    val facilityLocationExternalId: Long,
    val appointmentExternalIds: String = "",
    val startDate: String = "",
    val endDate: String = "",
    val usingProfileExternalId: Boolean = true,
    val includeMetrics: Boolean = false,
    val pageSize: Int = 30
) {

    /**
     * The page index is passed on each call, so one request can be reused across pages. It
     * defaults to the first page, 1.
     */
    fun toQueryMap(
        pageIndex: Int = 1
    ): Map<String, String> {
        val requestBody = mapOf(
            FACILITY_EXTERNAL_ID_KEY to facilityExternalId.toString(),
            FACILITY_LOCATION_EXTERNAL_ID_KEY to facilityLocationExternalId.toString(),
            APPOINTMENT_EXTERNAL_IDS to appointmentExternalIds,
            START_DATE to startDate,
            END_DATE to endDate,
            USING_PROFILE_EXTERNAL_ID_KEY to usingProfileExternalId.toString(),
            INCLUDE_METRICS to includeMetrics.toString(),
            PAGE_SIZE to pageSize.toString(),
            PAGE_INDEX to pageIndex.toString()
        )
        // Only the empty-string defaults of appointmentExternalIds, startDate and endDate can be
        // removed here. Numbers and booleans always render non-empty; for example, includeMetrics
        // false stays as "false".
        return requestBody.filter { (_, values) -> values.isNotEmpty() }
    }

    companion object {
        private const val FACILITY_EXTERNAL_ID_KEY = "facilityExternalId"
        private const val FACILITY_LOCATION_EXTERNAL_ID_KEY = "facilityLocationExternalId"
        private const val APPOINTMENT_EXTERNAL_IDS = "appointmentExternalIds"
        private const val START_DATE = "StartDate"
        private const val END_DATE = "endDate"
        private const val USING_PROFILE_EXTERNAL_ID_KEY = "usingProfileExternalId"
        private const val INCLUDE_METRICS = "includeMetrics"
        private const val PAGE_SIZE = "pageSize"
        private const val PAGE_INDEX = "pageIndex"
    }
}
