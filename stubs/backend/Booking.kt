// Stand-in for the app's servers (not app code): the class-booking calls of the Book tab that Studio does not
// answer itself: one class with its description, its location (and address) and waitlist room, whether booking it needs a payment, the
// waitlist place of a visit, and the enrollments a location offers. Written from the app's calls.
package backend

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** classes/{id}[/paymentStatus|/schedule], User/{userId}/Visits/{visitId}/Waitlist and enrollments?locationId=. */
fun Studio.booking(request: Request): Reply {
    val s = request.segments
    val m = request.method
    return when {
        s == listOf("enrollments") && m == "GET" -> enrollmentList(request)
        s.size == 2 && m == "GET" -> classDetail(request, s[1])
        s.size == 3 && s[2] == "paymentStatus" && m == "GET" -> classPaymentStatus(request, s[1])
        s.size == 3 && s[2] == "schedule" && m == "GET" -> classSeriesSchedule(s[1])
        s.size == 5 && m == "POST" -> visitWaitlist(request, s[1], s[3], join = true)
        s.size == 5 && m == "DELETE" -> visitWaitlist(request, s[1], s[3], join = false)
        else -> throw HttpError.notFound("${request.method} /${s.joinToString("/")}")
    }
}

private fun Studio.classSeed(id: String): ClassSeed =
    seed.classes.firstOrNull { it.id == id || it.sourceId.toString() == id } ?: throw HttpError.notFound("Class $id")

/** One meeting of a class as the schedule lists it, with its location, its time zone and its waitlist room. */
private fun Studio.classDetail(request: Request, id: String): Reply = synchronized(this) {
    val userId = identity.session(request)?.takeIf { it.isClient }?.subject
    val (cls, start) = findMeeting(id)
    val roster = meetingRoster(cls, start)
    val location = locations.getValue(cls.locationId)
    Reply.ok(buildJsonObject {
        put("Id", cls.id)
        put("SourceId", meetingId(cls, start))
        put("Name", cls.name)
        put("LocationId", cls.locationId)
        put("LocationSourceId", location.sourceId)
        put("LocationName", location.name)
        put("Address", location.address)
        put("City", location.city)
        put("StateProvince", location.state)
        put("Country", location.country)
        put("Description", cls.description)
        put("TimeZoneId", location.timeZoneId)
        put("StaffId", cls.staffId)
        put("StaffName", staff[cls.staffId]?.displayLabel)
        put("StartDateTime", start.format(Studio.TIME))
        put("EndDateTime", start.plusMinutes(cls.durationMinutes.toLong()).format(Studio.TIME))
        put("Capacity", roster.capacity)
        put("SpotsTaken", roster.spotsTaken)
        put("SpotsLeft", roster.spotsLeft)
        put("WaitlistSize", roster.waitlist.size)
        put("WaitlistCapacity", roster.waitlistCapacity)
        if (userId != null) {
            put("IsBooked", userId in roster.booked)
            put("IsWaitlisted", userId in roster.waitlist)
        }
    })
}

/** Whether the signed-in client holds a class pass that pays for one more session. */
private fun Studio.classPaymentStatus(request: Request, id: String): Reply = synchronized(this) {
    identity.requireClient(request)
    findMeeting(id)
    val paid = passes.any { pass -> pricingOptions[pass.pricingOptionId]?.appliesTo == "classes" && pass.usable }
    Reply.ok(buildJsonObject { put("Status", if (paid) "Paid" else "PaymentRequired") })
}

/** Joins or leaves the waitlist of the class a visit id ("visit-{classId}-{userId}", or its waitlist place's number) names. */
private fun Studio.visitWaitlist(request: Request, userId: String, visitId: String, join: Boolean): Reply {
    val session = identity.requireClient(request)
    if (userId != session.subject && userId !in family) throw HttpError.forbidden()
    val id = waitlistVisits.firstOrNull { visitNumber(it).toString() == visitId }?.id ?: visitId
    val classId = id.removePrefix("visit-").removeSuffix("-$userId")
    val cls = classSeed(classId)
    val roster = classRosters.getValue(cls.id)
    val start = nextOccurrence(cls).format(Studio.TIME)
    if (join) {
        if (roster.spotsLeft > 0) throw HttpError.conflict("SpotsLeft", "${cls.name} has spots left: book it instead")
        book(roster, userId, start, cls.staffId)
    } else {
        if (userId !in roster.waitlist) throw HttpError.notFound("A waitlist place in ${cls.name}")
        cancel(roster, userId, start, cls.staffId)
    }
    return Reply.noContent()
}

/** The enrollments of a location (all when none is named; its id or source id), with their sessions and spots. */
private fun Studio.enrollmentList(request: Request): Reply = synchronized(this) {
    val userId = identity.session(request)?.takeIf { it.isClient }?.subject
    val locationId = request.query["locationId"]
    Reply.ok(kotlinx.serialization.json.buildJsonArray {
        seed.enrollments.filter { locationId == null || it.locationId == locationId || locations[it.locationId]?.sourceId?.toString() == locationId }
            .sortedBy { it.schedules.first().startDateTime }
            .forEach { enrollment ->
                val roster = enrollmentRosters.getValue(enrollment.id)
                add(buildJsonObject {
                    put("Id", enrollment.id)
                    put("SourceId", enrollment.sourceId)
                    put("Name", enrollment.name)
                    put("LocationId", enrollment.locationId)
                    put("StaffName", staff[enrollment.staffId]?.displayLabel)
                    staff[enrollment.staffId]?.let { put("StaffId", it.sourceId) }
                    put("LocationName", locations[enrollment.locationId]?.name)
                    put("StartDateTime", enrollment.schedules.first().startDateTime)
                    put("EndDateTime", enrollment.schedules.last().endDateTime)
                    put("SessionCount", enrollment.schedules.size)
                    put("Capacity", roster.capacity)
                    put("SpotsLeft", roster.spotsLeft)
                    if (userId != null) put("IsBooked", userId in roster.booked || userId in roster.waitlist)
                })
            }
    })
}
