// Stand-in for the app's servers (not app code): the signed-in client's visits (or a family member's) as the geofence
// check-in and My schedule read them: the visits (and waitlist places) from a day on, with their end,
// waitlist position and how they can be cancelled, and a check-in to one of them inside the site's sign-in window
// (the front desk's, at any time, is checkInAtFrontDesk). Written from the app's calls (requests/VisitScheduleRequest,
// requests/VisitCheckinRequest, VisitRepositoryImpl).
package backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.Collections
import java.util.WeakHashMap

/** The visits each studio has checked the client in to, by visit id. */
private val checkedIn: MutableMap<Studio, MutableSet<String>> = Collections.synchronizedMap(WeakHashMap())

/**
 * The site's ClassSignInWindowInMinutes: its named settings (ProfileDomain.kt) give none, so the app's 20 minutes
 * (SiteSettingsMapper).
 */
private const val SIGN_IN_WINDOW_MINUTES = 20L

/** The front desk checks the client in to [visit], at any time (as a test stands in for it). */
fun Studio.checkInAtFrontDesk(visit: VisitSeed): Unit = synchronized(this) { checkedIn.getOrPut(this) { mutableSetOf() } += visit.id }

/** The number the app knows a visit by (its id on the wire is a number). */
fun visitNumber(visit: VisitSeed): Long = visit.id.hashCode().toLong() and 0x7fffffffL

/** subscribers/sites/{siteId}/clients/{clientId}/visits[/{visitId}/checkin]. */
fun Studio.clientVisits(request: Request, siteId: String, clientId: String, rest: List<String>): Reply = synchronized(this) {
    if (siteId != seed.site.id && siteId != seed.site.sourceId.toString()) throw HttpError.notFound("Site $siteId")
    // The client is named by its client id, or by an identity user id: the signed-in client's or a family member's.
    val member = family[clientId]
    if (member == null && clientId != seed.client.subscriberId && clientId != seed.client.sourceId.toString() &&
        clientId != identity.session(request)?.subject) throw HttpError.notFound("Client $clientId")
    val done = checkedIn.getOrPut(this) { mutableSetOf() }
    when {
        rest.isEmpty() && request.method == "GET" -> {
            val from = request.query["startDate"]?.let { LocalDate.parse(it).atStartOfDay() } ?: LocalDateTime.MIN
            val own = member?.let { it.visits + waitlistVisits.filter { visit -> visit.id.endsWith("-$clientId") } } ?: (visits + waitlistVisits.filter { visit -> family.keys.none { visit.id.endsWith("-$it") } })
            val listed = own.filter { !LocalDateTime.parse(it.startDateTime).isBefore(from) }
            Reply.ok(visitsBody(listed, done))
        }
        rest.size == 2 && rest[1] == "checkin" && request.method == "POST" -> {
            val visit = visits.firstOrNull { visitNumber(it).toString() == rest[0] } ?: throw HttpError.notFound("Visit ${rest[0]}")
            // The client checks in from the window's start before the visit's start until its end, in the studio's time.
            val start = LocalDateTime.parse(visit.startDateTime)
            val now = LocalDateTime.now(zoneOf(visit.locationId))
            if (now.isBefore(start.minusMinutes(SIGN_IN_WINDOW_MINUTES)) || now.isAfter(start.plusMinutes(visitMinutes(visit)))) {
                throw HttpError(400, buildJsonObject {
                    put("errorCode", 622)
                    put("message", "Check-in opens $SIGN_IN_WINDOW_MINUTES minutes before the class and closes at its end")
                })
            }
            done += visit.id
            Reply.ok(visitsBody(listOf(visit), done))
        }
        else -> throw HttpError.notFound("${request.method} /${request.segments.joinToString("/")}")
    }
}

private fun Studio.visitsBody(list: List<VisitSeed>, done: Set<String>): JsonObject = buildJsonObject {
    put("status", "Success")
    put("resultCount", list.size)
    putJsonArray("visits") {
        list.forEach { visit ->
            addJsonObject {
                put("id", visitNumber(visit))
                put("name", visit.name)
                put("startDateTime", visit.startDateTime)
                put("endDateTime", LocalDateTime.parse(visit.startDateTime).plusMinutes(visitMinutes(visit)).format(Studio.TIME))
                put("signedIn", visit.id in done)
                cancellability(visit)?.let { put("cancellabilityStatus", it) }
                waitlistPosition(visit)?.let { put("waitlistPosition", it) }
                // An appointment: its service's id, who gives it and where (My schedule's appointment details).
                seed.appointmentServices.firstOrNull { it.name == visit.name }?.let { svc ->
                    put("appointmentTypeId", svc.sourceId)
                    staff[visit.staffId]?.let { put("staffName", it.displayLabel) }
                    locations[visit.locationId]?.let { put("locationName", it.name) }
                }
            }
        }
    }
}

/** How long the visit's class, service or enrollment session lasts (an hour when none of the seed's names it). */
private fun Studio.visitMinutes(visit: VisitSeed): Long =
    seed.classes.firstOrNull { it.name == visit.name }?.durationMinutes?.toLong()
        ?: seed.appointmentServices.firstOrNull { it.name == visit.name }?.durationMinutes?.toLong()
        ?: seed.enrollments.firstOrNull { it.name == visit.name }?.schedules?.first()
            ?.let { java.time.Duration.between(LocalDateTime.parse(it.startDateTime), LocalDateTime.parse(it.endDateTime)).toMinutes() }
        ?: 60L

/** The client's place (from 1) on the waitlist of a waitlisted visit; null for a booked one. */
private fun Studio.waitlistPosition(visit: VisitSeed): Int? {
    if (visit !in waitlistVisits) return null
    val roster = (classRosters.values + seriesRosters.values + enrollmentRosters.values).firstOrNull { visit.id.startsWith("visit-${it.id}-") }
        ?: return null
    return roster.waitlist.indexOf(visit.id.removePrefix("visit-${roster.id}-")).takeIf { it >= 0 }?.plus(1)
}
