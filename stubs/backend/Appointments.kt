// Stand-in for the app's servers (not app code): the site appointment and staff API the appointment
// screens call with the site's own numeric ids (appointments/sites/{siteId}/..., staff/sites/{siteId}/...):
// staff who give a session type, their bookable time ranges, the site's services and staff profiles.
package backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.time.LocalDateTime

/** Routes appointments/sites/... and staff/sites/... ([s] starts after the first segment). */
fun Studio.siteAppointments(request: Request, s: List<String>): Reply {
    if (request.method != "GET") throw HttpError.of(405, "MethodNotAllowed", request.method)
    if (s.size < 2 || s[0] != "sites" || (s[1] != seed.site.id && s[1] != seed.site.sourceId.toString())) {
        throw HttpError.notFound("Site ${s.getOrNull(1)}")
    }
    val rest = s.drop(2)
    return when {
        rest == listOf("services") -> siteServices()
        rest.size == 5 && rest[0] == "locations" && rest[2] == "sessiontypes" && rest[4] == "staff" ->
            Reply.ok(buildJsonArray { staffFor(serviceBySource(rest[3]), locationBySource(rest[1]).id).forEach { add(staffJson(it)) } })
        rest.size == 5 && rest[0] == "locations" && rest[2] == "sessiontypes" && rest[4] == "bookabletimes" ->
            siteBookableTimes(request, locationBySource(rest[1]), serviceBySource(rest[3]))
        else -> throw HttpError.notFound("GET /${s.joinToString("/")}")
    }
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
