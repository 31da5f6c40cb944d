// Stand-in for the app's servers (not app code): the site appointment and staff API the appointment
// screens call with the site's own numeric ids (appointments/sites/{siteId}/..., staff/sites/{siteId}/...):
// staff who give a session type, their bookable time ranges, the site's services and staff profiles, and
// booking a client's appointments (AppointmentRepositoryImpl.bookAppointment) and cancelling one (CancelAppointmentFlow).
package backend

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.time.LocalDateTime

/** Routes appointments/sites/... and staff/sites/... ([s] starts after the first segment). */
fun Studio.siteAppointments(request: Request, s: List<String>): Reply {
    val booking = request.method == "POST" && s.size == 7 && s[2] == "locations" && s[4] == "clients" && s[6] == "appointments"
    val cancelling = request.method == "DELETE" && s.size == 6 && s[2] == "clients" && s[4] == "visits"
    if (request.method != "GET" && !booking && !cancelling) throw HttpError.of(405, "MethodNotAllowed", request.method)
    if (s.size < 2 || s[0] != "sites" || (s[1] != seed.site.id && s[1] != seed.site.sourceId.toString())) {
        throw HttpError.notFound("Site ${s.getOrNull(1)}")
    }
    val rest = s.drop(2)
    return when {
        booking -> bookAppointments(request, locationBySource(rest[1]), rest[3])
        cancelling -> cancelAppointment(rest[1], rest[3])
        rest == listOf("services") -> siteServices()
        rest.size == 5 && rest[0] == "locations" && rest[2] == "sessiontypes" && rest[4] == "staff" ->
            Reply.ok(buildJsonArray { staffFor(serviceBySource(rest[3]), locationBySource(rest[1]).id).forEach { add(staffJson(it)) } })
        rest.size == 5 && rest[0] == "locations" && rest[2] == "sessiontypes" && rest[4] == "bookabletimes" ->
            siteBookableTimes(request, locationBySource(rest[1]), serviceBySource(rest[3]))
        else -> throw HttpError.notFound("GET /${s.joinToString("/")}")
    }
}

/** clients/{userId}/visits/{visitId}: the seeded client cancels a booked appointment that hasn't started. */
private fun Studio.cancelAppointment(userId: String, visitId: String): Reply = synchronized(this) {
    if (userId != seed.client.userId) throw HttpError.notFound("Client $userId")
    val visit = visits.firstOrNull { visitNumber(it).toString() == visitId } ?: throw HttpError.notFound("Visit $visitId")
    if (cancellability(visit) == null) throw HttpError.conflict("CannotCancel", "${visit.name} has started")
    visits.remove(visit)
    passes.firstOrNull { it.id == visit.passId }?.let { if (!it.unlimited) it.remainingSessionCount++ }
    Reply.noContent()
}

/** staff/sites/{siteId}/staff[/{staffId}] */
fun Studio.siteStaff(request: Request, s: List<String>): Reply {
    if (request.method != "GET") throw HttpError.of(405, "MethodNotAllowed", request.method)
    if (s.size < 3 || s[0] != "sites" || (s[1] != seed.site.id && s[1] != seed.site.sourceId.toString()) || s[2] != "staff") {
        throw HttpError.notFound("GET /staff/${s.joinToString("/")}")
    }
    return when (s.size) {
        3 -> {
            val pageSize = request.query["pageSize"]?.toIntOrNull() ?: Int.MAX_VALUE
            Reply.ok(buildJsonArray { seed.staff.take(pageSize).forEach { add(staffJson(it)) } })
        }
        4 -> Reply.ok(staffJson(seed.staff.firstOrNull { it.sourceId.toString() == s[3] } ?: throw HttpError.notFound("Staff ${s[3]}")))
        else -> throw HttpError.notFound("GET /staff/${s.joinToString("/")}")
    }
}

private fun Studio.locationBySource(id: String): LocationSeed =
    seed.locations.firstOrNull { it.sourceId.toString() == id } ?: throw HttpError.notFound("Location $id")

private fun Studio.serviceBySource(id: String): ServiceSeed =
    seed.appointmentServices.firstOrNull { it.sourceId.toString() == id } ?: throw HttpError.notFound("Session type $id")

private fun staffJson(member: StaffSeed): JsonObject = buildJsonObject {
    put("id", member.sourceId)
    put("name", member.displayLabel)
    put("firstName", member.displayLabel.substringBefore(' '))
    put("lastName", member.displayLabel.substringAfter(' ', ""))
    put("gender", member.gender)
    put("bio", member.bio)
    put("offersAppointments", true)
}

private fun Studio.siteServices(): Reply = Reply.ok(buildJsonArray {
    seed.appointmentServices.forEach { svc ->
        addJsonObject {
            put("Id", svc.sourceId)
            put("Name", svc.name)
            put("Description", svc.description)
            put("DefaultDuration", svc.durationMinutes)
            put("BookableOnline", true)
            put("ServiceGroupId", svc.serviceGroupId.filter { it.isDigit() }.toIntOrNull() ?: 0)
            put("ServiceGroupName", svc.serviceGroupLabel)
        }
    }
})

/**
 * The free sessions of [svc] at [location] between startDateTime and endDateTime, one range per
 * session, for the staff in staffIds (all who give it when absent). A service the location does not
 * offer answers an error text and no ranges.
 */
private fun Studio.siteBookableTimes(request: Request, location: LocationSeed, svc: ServiceSeed): Reply {
    val from = request.query["startDateTime"]?.let { Studio.parseTime(it) } ?: LocalDateTime.MIN
    val to = request.query["endDateTime"]?.let { Studio.parseTime(it) } ?: LocalDateTime.MAX
    val wanted = request.query["staffIds"]?.split(',')?.filter { it.isNotBlank() }?.toSet()
    return Reply.ok(buildJsonObject {
        putJsonArray("TimeRanges") {
            if (location.id in svc.locations) {
                staffFor(svc, location.id).filter { wanted == null || it.sourceId.toString() in wanted }.forEach { member ->
                    freeSlots(member.id, location.id).filter { it >= from && it <= to }.forEach { start ->
                        addJsonObject {
                            put("StaffId", member.sourceId)
                            put("StartDateTime", start.format(Studio.TIME))
                            put("EndDateTime", start.plusMinutes(svc.durationMinutes.toLong()).format(Studio.TIME))
                        }
                    }
                }
            }
        }
        putJsonArray("Errors") {
            if (location.id !in svc.locations) add(kotlinx.serialization.json.JsonPrimitive("${svc.name} is not offered at ${location.name}"))
        }
    })
}

/**
 * appointments/services/{addOnId}/pricingOptions for an add-on: its one single-session option at its
 * price, in the currency of the first location whose services offer it.
 */
fun Studio.addOnPricingOptions(addOnId: String): Reply {
    val addOn = addOns[addOnId] ?: throw HttpError.notFound("Add-on $addOnId")
    val location = seed.appointmentServices.firstOrNull { addOnId in it.addOns }?.let { locations[it.locations.first()] }
        ?: seed.locations.first()
    return Reply.ok(buildJsonArray {
        addJsonObject {
            put("pricingOptionId", "po-$addOnId")
            put("businessId", seed.site.businessId)
            put("name", addOn.name)
            put("description", addOn.description)
            put("price", addOn.price)
            put("isSingleSession", true)
            putJsonObject("currency") {
                put("code", location.currencyCode)
                put("symbol", location.currencySymbol)
            }
        }
    })
}

/**
 * Books the appointments of the body (session type, staff, time range, notes) for the client [clientId] at
 * [location]: each needs a free session of its staff there and a pass the client holds for its service.
 * Booked, the sessions are taken, a session of each pass is spent and each appointment becomes a visit;
 * refused, nothing is booked and the answer's ErrorMessages say why (as the API words it).
 */
private fun Studio.bookAppointments(request: Request, location: LocationSeed, clientId: String): Reply = synchronized(this) {
    if (clientId != seed.client.subscriberId && clientId != seed.client.sourceId.toString()) throw HttpError.notFound("Client $clientId")
    val wanted = Json.parseToJsonElement(request.body).jsonArray.map { it.jsonObject }.map { appointment ->
        val svc = serviceBySource(appointment.getValue("SessionTypeId").jsonPrimitive.content)
        val staffId = appointment.getValue("StaffId").jsonPrimitive.content
        val member = seed.staff.firstOrNull { it.sourceId.toString() == staffId } ?: throw HttpError.notFound("Staff $staffId")
        val start = calendarTime(appointment.getValue("TimeRange").jsonObject.getValue("Start").jsonObject)
        val refusal = when {
            start !in freeSlots(member.id, location.id) -> "The time is not valid: slot already booked"
            passes.none { it.pricingOptionId in svc.pricingOptions && it.usable } -> "You do not have a pricing option that covers ${svc.name}"
            else -> null
        }
        if (refusal != null) {
            return Reply(400, buildJsonObject { putJsonArray("ErrorMessages") { add(JsonPrimitive(refusal)) } })
        }
        Triple(svc, member, start)
    }
    Reply.ok(buildJsonObject {
        putJsonObject("Appointments") {
            wanted.forEach { (svc, member, start) ->
                val pass = passes.first { it.pricingOptionId in svc.pricingOptions && it.usable }
                if (!pass.unlimited) pass.remainingSessionCount--
                takenSlots += slotKey(member.id, location.id, start)
                val visit = VisitSeed(newId("visit"), svc.name, location.id, member.id, start.format(Studio.TIME), pass.id)
                visits += visit
                putJsonObject(visitNumber(visit).toString()) {
                    put("Id", visitNumber(visit))
                    put("AppointmentTypeId", svc.sourceId)
                    put("StaffId", member.sourceId)
                    put("LocationId", location.sourceId)
                    put("ClientId", clientId)
                    putJsonObject("TimeRange") {
                        put("StartTime", start.format(Studio.TIME))
                        put("EndTime", start.plusMinutes(svc.durationMinutes.toLong()).format(Studio.TIME))
                    }
                }
            }
        }
    })
}

/** A time as Gson writes a java.util.Calendar (its fields; the month from 0), the location's wall-clock time. */
private fun calendarTime(calendar: JsonObject): LocalDateTime {
    fun field(name: String) = calendar.getValue(name).jsonPrimitive.int
    return LocalDateTime.of(field("year"), field("month") + 1, field("dayOfMonth"), field("hourOfDay"), field("minute"), field("second"))
}
