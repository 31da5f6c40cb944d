// Stand-in for the app's servers (not app code): the metrics API's list of the client's classes with the
// metrics recorded in them (version 2), one page a call. Written from the app's calls
// (metricsv2/PerformanceMetricsV2Service, app/metrics/request/AppointmentsWithMetricsRequest).
package backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.put

/**
 * v2/clients/{clientId}/appointments: the client's visits that have metrics, each as a class (appointment)
 * known by its visit number; appointmentExternalIds (comma-separated) narrows them, pageSize and pageIndex
 * (from 1) pick the page.
 */
fun Studio.clientAppointmentsWithMetrics(request: Request, clientId: String): Reply = synchronized(this) {
    if (clientId != seed.client.sourceId.toString() && clientId != seed.client.subscriberId) throw HttpError.notFound("Client $clientId")
    val asked = request.query["appointmentExternalIds"].orEmpty().split(',').filter { it.isNotBlank() }.toSet()
    val pageSize = request.query["pageSize"]?.toIntOrNull() ?: 30
    val pageIndex = request.query["pageIndex"]?.toIntOrNull() ?: 1
    val listed = visits.filter { it.metrics != null && (asked.isEmpty() || visitNumber(it).toString() in asked) }
        .drop((pageIndex - 1) * pageSize)
        .take(pageSize)
    Reply.ok(appointmentsBody(listed))
}

private fun Studio.appointmentsBody(list: List<VisitSeed>): JsonArray = buildJsonArray {
    list.forEach { visit ->
        addJsonObject {
            put("appointmentExternalId", visitNumber(visit).toString())
            put("facilityExternalId", seed.site.sourceId)
            put("startDateTime", visit.startDateTime)
            put("isSuccessful", true)
            put("metrics", visit.metrics!!)
        }
    }
}
