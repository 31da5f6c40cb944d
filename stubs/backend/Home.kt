// Stand-in for the app's servers (not app code): what the Home tab reads besides the visits: the promos of a
// "What's hot" promo group and the client's pick-a-spot reservations. Written from the app's calls
// (feature/home GetPromos, pickaspot GetReservations).
package backend

import kotlinx.serialization.json.buildJsonArray

/**
 * wap/promoGroups/{id}/promos and pick-a-spot/clients/{clientKey}/reservations. The seed has no promo
 * groups (every group is unknown) and no spot reservations (every lookup lists none).
 */
fun Studio.home(request: Request, s: List<String>): Reply {
    if (request.method != "GET") throw HttpError.of(405, "MethodNotAllowed", request.method)
    return when {
        s.size == 4 && s[0] == "wap" && s[1] == "promoGroups" && s[3] == "promos" -> throw HttpError.notFound("Promo group ${s[2]}")
        s.size == 4 && s[0] == "pick-a-spot" && s[1] == "clients" && s[3] == "reservations" -> {
            val clientId = seed.client.subscriberId.let { it.toLongOrNull()?.toString() ?: it }
            if (s[2] != "client:$clientId") throw HttpError.notFound("Client ${s[2]}")
            Reply.ok(buildJsonArray { })
        }
        else -> throw HttpError.notFound("${request.method} /${s.joinToString("/")}")
    }
}
