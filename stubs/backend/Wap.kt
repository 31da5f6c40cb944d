// Stand-in for the app's servers (not app code): the WAP service of the app's owner (the site): its gym
// locations, one gym's info (with its location and time zone) and the owner check with the owner's settings. Written from the app's calls
// (RemoteWapService).
package backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/** wap/... : owners/{ownerId}/gyms, owners/{ownerId}/check, gyms/{gymId}. A gym's id is its location's source id. */
fun Studio.wap(request: Request, s: List<String>): Reply {
    if (request.method != "GET") throw HttpError.of(405, "MethodNotAllowed", request.method)
    return when {
        s.size == 3 && s[0] == "owners" && s[2] == "gyms" -> Reply.ok(wapGyms(requireOwner(s[1])))
        s.size == 3 && s[0] == "owners" && s[2] == "check" -> {
            requireOwner(s[1])
            Reply.ok(buildJsonObject {
                put("enabled", true)
                put("versionState", versionState(request.query["appVersionCode"]?.toLongOrNull() ?: 0L))
                put("settings", seed.wapSettings)
            })
        }
        s.size == 2 && s[0] == "gyms" -> Reply.ok(wapGymInfo(s[1]))
        else -> throw HttpError.notFound("GET /wap/${s.joinToString("/")}")
    }
}

/**
 * The state of the app version the check names, against the versions the owner still serves: below the
 * JVM property `fma.minAppVersionCode` obsolete (the update is required), below `fma.latestAppVersionCode`
 * deprecated (an update is offered); unset, every version is current.
 */
private fun versionState(appVersionCode: Long): String {
    fun below(property: String) = System.getProperty(property)?.trim()?.toLongOrNull()?.let { appVersionCode < it } == true
    return when {
        below("fma.minAppVersionCode") -> "obsolete"
        below("fma.latestAppVersionCode") -> "deprecated"
        else -> "active"
    }
}

private fun Studio.requireOwner(ownerId: String): Int {
    if (ownerId != seed.site.sourceId.toString()) throw HttpError.notFound("Owner $ownerId")
    return seed.site.sourceId
}

private fun Studio.wapGyms(ownerId: Int) = buildJsonArray {
    seed.locations.forEach { location ->
        addJsonObject {
            putJsonObject("gym") {
                put("id", location.sourceId.toString())
                put("studio", location.name)
                put("name", location.name)
                put("country", location.country)
                put("city", location.city)
                put("state", location.state)
                put("address", location.address)
                put("studioId", ownerId)
                put("locationId", location.sourceId.toString())
                put("latitude", location.latitude)
                put("longitude", location.longitude)
            }
        }
    }
}

private fun Studio.wapGymInfo(gymId: String): JsonObject {
    val location = seed.locations.firstOrNull { it.sourceId.toString() == gymId } ?: throw HttpError.notFound("Gym $gymId")
    return buildJsonObject {
        putJsonObject("contacts") {
            putJsonObject("Contact") {
                put("Title", location.name)
                put("Address", location.address)
                put("Address2", "${location.city}, ${location.state}")
                put("Phone", location.phone)
                put("Email", location.email)
                put("Latitude", location.latitude)
                put("Longitude", location.longitude)
                put("SiteId", seed.site.sourceId.toString())
                put("SiteLocationId", location.sourceId.toString())
                putJsonArray("ExtraLinks") {}
            }
        }
        putJsonObject("location") {
            put("siteId", seed.site.sourceId)
            put("siteLocationId", location.sourceId)
            put("masterLocationId", location.sourceId)
            put("siteName", seed.site.name)
            put("locationName", location.name)
            put("phoneNumber", location.phone)
            put("timeZoneId", location.timeZoneId)
        }
        putJsonObject("settings") {
            put("allow_workshops_sign_up", seed.enrollments.any { it.locationId == location.id })
            put("enable_classes_tab", seed.classes.any { it.locationId == location.id })
            put("enable_appointments_tab", seed.bookableTimes.any { it.locationId == location.id })
            put("enable_buy_services_tab", seed.pricingOptions.isNotEmpty())
            put("enable_add_card", seed.pricingOptions.isNotEmpty())
            put("services_sort_order", "alphabetically")
            put("barcode_type", "code128")
            put("enable_rewards", seed.perks.catalog.isNotEmpty())
            put("enable_leave_review", seed.reviews.isNotEmpty())
            put("feedback_email", location.email)
            put("enable_custom_message", seed.home.message.isNotBlank())
            put("custom_message_title", seed.home.messageTitle)
            put("custom_message", seed.home.message)
            put("allow_waitlist", location.allowWaitlist)
            put("enable_check_in", location.checkInEnabled)
            put("enable_multi_location", location.multiLocationEnabled)
            put("support_url", location.supportUrl)
        }
        putJsonArray("promoGroups") {
            seed.home.promoGroups.forEach { group ->
                addJsonObject {
                    put("id", group.id)
                    put("name", group.name)
                    put("description", group.description)
                }
            }
        }
    }
}
