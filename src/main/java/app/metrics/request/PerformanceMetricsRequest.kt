package app.metrics.request

/**
 * Request to fetch performance metrics, belonging to a facility
 * @param facilityExternalId specify the facility
 * @param facilityExternalLocationId specify the facility location
 * @param usingProfileExternalId specify whether the profile external id is used
 */
data class PerformanceMetricsRequest(
    val facilityExternalId: Long,
    val facilityExternalLocationId: Long,
    val usingProfileExternalId: Boolean
) {
    /**
     * Every value is a number or boolean string, so none are ever empty.
     */
    fun toQueryMap(): Map<String, String> {
        val requestBody = mapOf(
            FACILITY_EXTERNAL_ID_KEY to facilityExternalId.toString(),
            FACILITY_LOCATION_EXTERNAL_ID_KEY to facilityExternalLocationId.toString(),
            USING_PROFILE_EXTERNAL_ID_KEY to usingProfileExternalId.toString(),
        )
        // The filter never removes anything here; all three keys are always sent.
        return requestBody.filter { (_, values) -> values.isNotEmpty() }
    }

    companion object {
        private const val FACILITY_EXTERNAL_ID_KEY = "facilityExternalId"
        private const val FACILITY_LOCATION_EXTERNAL_ID_KEY = "facilityLocationExternalId"
        private const val USING_PROFILE_EXTERNAL_ID_KEY = "usingProfileExternalId"
    }
}
