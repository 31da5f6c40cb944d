// Stand-in for the app's servers (not app code): the sites the signed-in user has a client account
// at (GET User/{userId}/Sites). The studio's client has one: the studio's site. Written from the
// app's calls.
package backend

import kotlinx.serialization.json.buildJsonArray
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
