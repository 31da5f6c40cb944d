// Stand-in for the app's servers (not app code): the identity gateway's business link of the signed-in user
// (or a family member of theirs) to a site (PUT user/{userId}/businessLinks/{siteId}: the client the site knows
// them by; the seeded client and its family member have one, at the studio's site). Written from the app's calls.
package backend

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

fun Studio.businessLink(request: Request, userId: String, siteId: String): Reply {
    val session = identity.requireClient(request)
    val member = family[userId]
    if (userId != session.subject && member == null) throw HttpError.forbidden()
    if (siteId != seed.site.id && siteId != seed.site.sourceId.toString()) throw HttpError.notFound("Site $siteId")
    if (userId != seed.client.userId && member == null) throw HttpError.notFound("Business link of $userId")
    return Reply.ok(buildJsonObject {
        put("userId", userId)
        put("clientId", member?.seed?.sourceId?.toString() ?: seed.client.subscriberId)
        put("siteId", seed.site.sourceId.toString())
    })
}
