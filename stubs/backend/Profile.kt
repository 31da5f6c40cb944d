// Stand-in for the app's servers (not app code): the client's liability waiver at a site
// (sites/{siteId}/clients/{clientId}/liabilityWaiver): POST stores the signed waiver image the app
// uploads, GET tells whether the client has signed. Written from the app's calls.
package backend

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.util.Collections
import java.util.WeakHashMap

/** The size of each client's signed waiver image, per studio. */
private val signedWaivers: MutableMap<Studio, MutableMap<String, Int>> = Collections.synchronizedMap(WeakHashMap())

fun Studio.liabilityWaiver(request: Request, siteId: String, clientId: String): Reply {
    identity.requireClient(request)
    if (siteId != seed.site.id && siteId != seed.site.sourceId.toString()) throw HttpError.notFound("Site $siteId")
    if (clientId != seed.client.subscriberId) throw HttpError.notFound("Client $clientId")
    val waivers = synchronized(signedWaivers) { signedWaivers.getOrPut(this) { mutableMapOf() } }
    return when (request.method) {
        "POST" -> {
            if (request.body.isEmpty()) throw HttpError.bad("InvalidRequest", "The signed waiver image is missing")
            waivers[clientId] = request.body.length
            Reply.noContent()
        }
        "GET" -> Reply.ok(buildJsonObject {
            put("Signed", waivers.containsKey(clientId))
            put("ImageSize", waivers[clientId] ?: 0)
        })
        else -> throw HttpError.of(405, "MethodNotAllowed", request.method)
    }
}
