// Stand-in for the app's servers (not app code): the sites the signed-in user has a client account
// at (GET User/{userId}/Sites; the studio's client has one: the studio's site), and what a site asks
// of a client profile (its liability release, required fields, referral types), and the world's
// countries and provinces (worldregions/countries[/{code}/provinces]). Written from the
// app's calls.
package backend

import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.addJsonObject

fun Studio.userSites(request: Request, userId: String): Reply {
    val session = identity.requireClient(request)
    if (userId != session.subject) throw HttpError.forbidden()
    return Reply.ok(buildJsonArray {
        if (userId == seed.client.userId) addJsonObject {
            put("Id", 1)
            put("UserId", userId)
            put("SiteId", seed.site.sourceId)
            put("SiteName", seed.site.name)
            put("SiteClientId", seed.client.subscriberId)
        }
    })
}

/**
 * sites/{siteId}/liabilityRelease | requiredClientFields | clientReferralTypes | genderOptions | settings: what
 * the site asks of a client profile (its waiver, the fields it requires, the referral answers and
 * gender options it offers), and its named settings (its locale and country).
 */
fun Studio.siteClientSettings(request: Request, siteId: String, what: String): Reply {
    identity.requireClient(request)
    if (siteId != seed.site.id && siteId != seed.site.sourceId.toString()) throw HttpError.notFound("Site $siteId")
    val site = seed.site
    if (what == "settings") return Reply.ok(buildJsonArray {
        listOf("StudioLocale" to site.locale, "StudioCountryCode" to site.country, "LocationCountryCode" to site.country).forEach { (name, value) ->
            addJsonObject { put("Name", name); put("Value", value); put("ValueType", "String") }
        }
        addJsonObject { put("Name", "UseRegionCurrency"); put("Value", 0); put("ValueType", "Int32") }
        addJsonObject { put("Name", "AppointmentRequestsOnly"); put("Value", false); put("ValueType", "Boolean") }
    })
    if (what == "genderOptions") return Reply.ok(buildJsonArray {
        site.genderOptions.forEachIndexed { i, name ->
            addJsonObject { put("Id", i + 1); put("Name", name); put("IsActive", true); put("IsSystem", i < 2) }
        }
    })
    return Reply.ok(buildJsonObject {
        when (what) {
            "liabilityRelease" -> {
                put("RequireInConsumerMode", site.liabilityReleaseRequired)
                put("Text", site.liabilityReleaseText)
            }
            "requiredClientFields" -> put("RequiredClientFields", buildJsonArray { site.requiredClientFields.forEach { add(it) } })
            else -> put("ClientReferralTypes", buildJsonArray { site.clientReferralTypes.forEach { add(it) } })
        }
    })
}

/** The countries the world regions API knows, with the provinces of those that have them. */
private class StandInCountry(val id: Int, val name: String, val code: String, val phoneCode: String, val provinces: List<Pair<String, String>>)

private val standInCountries = listOf(
    StandInCountry(1, "United States", "US", "1", listOf("CA" to "California", "NY" to "New York", "OR" to "Oregon", "WA" to "Washington")),
    StandInCountry(2, "Canada", "CA", "1", listOf("BC" to "British Columbia", "ON" to "Ontario", "QC" to "Quebec")),
    StandInCountry(3, "United Kingdom", "GB", "44", emptyList()),
)

/** worldregions/countries and worldregions/countries/{code}/provinces. */
fun Studio.worldRegions(s: List<String>): Reply = when {
    s.size == 1 -> Reply.ok(buildJsonArray {
        standInCountries.forEach { country ->
            addJsonObject {
                put("Id", country.id); put("Name", country.name); put("Code", country.code)
                put("PhoneCode", country.phoneCode); put("HasProvinces", country.provinces.isNotEmpty())
            }
        }
    })
    s.size == 3 && s[2] == "provinces" -> {
        val country = standInCountries.firstOrNull { it.code.equals(s[1], ignoreCase = true) } ?: throw HttpError.notFound("Country ${s[1]}")
        Reply.ok(buildJsonArray {
            country.provinces.forEachIndexed { i, (code, name) ->
                addJsonObject {
                    put("Id", country.id * 100 + i + 1); put("Name", name); put("Code", code)
                    put("CountryCode", country.code); put("CountryName", country.name); put("CountryId", country.id)
                }
            }
        })
    }
    else -> throw HttpError.notFound("/worldregions/${s.joinToString("/")}")
}
