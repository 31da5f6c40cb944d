// Stand-in for the app's servers (not app code): the identity gateway's business link of the signed-in user
// to a site (PUT user/{userId}/businessLinks/{siteId}: the client the site knows them by; the seeded client
// has one, at the studio's site). Written from the app's calls.
package backend

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

fun Studio.businessLink(request: Request, userId: String, siteId: String): Reply {
    val session = identity.requireClient(request)
    if (userId != session.subject) throw HttpError.forbidden()
    if (siteId != seed.site.id && siteId != seed.site.sourceId.toString()) throw HttpError.notFound("Site $siteId")
    if (userId != seed.client.userId) throw HttpError.notFound("Business link of $userId")
    return Reply.ok(buildJsonObject {
        put("userId", userId)
        put("clientId", seed.client.subscriberId)
        put("siteId", seed.site.sourceId.toString())
    })
}
