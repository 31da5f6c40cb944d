// Stand-in for the app's servers (not app code): cancelling one of the signed-in client's visits (the
// DELETE of subscribers/sites/{siteId}/clients/{clientId}/visits/{visitId} that VisitRepository's
// cancelUserVisit makes); the answer says how the visit could be cancelled: late inside its location's
// late-cancel window. Written from the app's call.
package backend

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.time.LocalDateTime
import java.time.ZoneId

/**
 * Cancels the visit numbered [visitId]: a class visit gives its spot back (to the first client waiting).
 * A visit already gone is answered VisitAlreadyCancelled, one that has started cannot be cancelled.
 */
fun Studio.cancelClientVisit(siteId: String, clientId: String, visitId: String): Reply = synchronized(this) {
    if (siteId != seed.site.id && siteId != seed.site.sourceId.toString()) throw HttpError.notFound("Site $siteId")
    if (clientId != seed.client.subscriberId && clientId != seed.client.sourceId.toString()) throw HttpError.notFound("Client $clientId")
    val visit = (visits + waitlistVisits).firstOrNull { visitNumber(it).toString() == visitId }
    val state = when {
        visit == null -> "VisitAlreadyCancelled"
        !LocalDateTime.parse(visit.startDateTime).isAfter(LocalDateTime.now(zoneOf(visit.locationId))) ->
            "ClassHasStartedOrCannotCancelInConsumerMode"
        else -> {
            val answer = cancellability(visit)!!
            val roster = (classRosters.values + seriesRosters.values + enrollmentRosters.values).firstOrNull { visit.id.startsWith("visit-${it.id}-") }
            if (roster != null) {
                cancel(roster, visit.id.removePrefix("visit-${roster.id}-"), visit.startDateTime, visit.staffId)
            } else {
                visits.remove(visit)
            }
            answer
        }
    }
    Reply.ok(buildJsonObject { put("IsCancellable", state) })
}

/**
 * How [visit] can be cancelled now: early before its location's late-cancel window, late inside it; null once
 * it has started.
 */
fun Studio.cancellability(visit: VisitSeed): String? {
    val start = LocalDateTime.parse(visit.startDateTime)
    val now = LocalDateTime.now(zoneOf(visit.locationId))
    val window = lateCancelWindowHours[visit.locationId]?.toLong() ?: 0L
    return when {
        !start.isAfter(now) -> null
        now.isBefore(start.minusHours(window)) -> "EarlyCancellable"
        else -> "LateCancellable"
    }
}

fun Studio.zoneOf(locationId: String): ZoneId =
    locations[locationId]?.let { ZoneId.of(it.timeZoneId) } ?: ZoneId.systemDefault()
