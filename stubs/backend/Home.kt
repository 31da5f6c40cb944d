// Stand-in for the app's servers (not app code): what the Home tab reads besides the visits: the promos of a
// "What's hot" promo group (seeded under "home" in studio.json, with the studio's message that the gym info
// carries) and the client's pick-a-spot reservations. Written from the app's calls
// (feature/home GetPromos, pickaspot GetReservations).
package backend

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/** The studio's message to its clients on Home (none when [message] is blank) and its "What's hot" promo groups. */
@Serializable
class HomeSeed(val messageTitle: String = "", val message: String = "", val promoGroups: List<PromoGroupSeed> = emptyList())

/** A promo group and its promos, in their [PromoSeed.number] order. */
@Serializable
class PromoGroupSeed(val id: Long, val name: String, val description: String = "", val promos: List<PromoSeed> = emptyList())

@Serializable
class PromoSeed(val title: String, val fullUrl: String = "", val link: String = "", val number: Int = 0)

/**
 * wap/promoGroups/{id}/promos (the seeded group's promos) and pick-a-spot/clients/{clientKey}/reservations
 * (the seed has no spot reservations: every lookup lists none).
 */
fun Studio.home(request: Request, s: List<String>): Reply {
    if (request.method != "GET") throw HttpError.of(405, "MethodNotAllowed", request.method)
    return when {
        s.size == 4 && s[0] == "wap" && s[1] == "promoGroups" && s[3] == "promos" -> {
            val group = seed.home.promoGroups.firstOrNull { it.id.toString() == s[2] } ?: throw HttpError.notFound("Promo group ${s[2]}")
            Reply.ok(buildJsonArray {
                group.promos.forEach { promo ->
                    addJsonObject {
                        putJsonObject("promo") {
                            put("title", promo.title)
                            put("fullUrl", promo.fullUrl)
                            put("link", promo.link)
                            put("number", promo.number)
                        }
                    }
                }
            })
        }
        s.size == 4 && s[0] == "pick-a-spot" && s[1] == "clients" && s[3] == "reservations" -> {
            val clientId = seed.client.subscriberId.let { it.toLongOrNull()?.toString() ?: it }
            if (s[2] != "client:$clientId") throw HttpError.notFound("Client ${s[2]}")
            Reply.ok(buildJsonArray { })
        }
        else -> throw HttpError.notFound("${request.method} /${s.joinToString("/")}")
    }
}
