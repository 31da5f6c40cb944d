// Stand-in for the app's servers (not app code): one review of the studio (GET sites/{siteId}/reviews/{id}),
// how the signed-in client stands to it (GET .../relation) and the client's helpful / not helpful vote (POST
// .../votes, body {"Helpful": true|false}). Written from the app's calls (feature/reviews ReviewDetailsRepository).
package backend

import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.util.Collections
import java.util.WeakHashMap

/** The client's vote on each review it voted on, by review id: true for helpful. */
private val votes: MutableMap<Studio, MutableMap<Long, Boolean>> = Collections.synchronizedMap(WeakHashMap())

private fun Studio.votes(): MutableMap<Long, Boolean> = votes.getOrPut(this) { mutableMapOf() }

/** 1 when the client voted review [reviewId] the way [helpful] says, else 0. */
fun Studio.clientVotes(reviewId: Long, helpful: Boolean): Int = synchronized(this) {
    if (votes()[reviewId] == helpful) 1 else 0
}

/** sites/{siteId}/reviews/{id}[/relation|/votes]; an unknown site or review is a 404. */
fun Studio.reviewDetails(request: Request, siteId: String, rest: List<String>): Reply = synchronized(this) {
    if (siteId != seed.site.id && siteId != seed.site.sourceId.toString()) throw HttpError.notFound("Site $siteId")
    val review = reviews().firstOrNull { it.id.toString() == rest[0] } ?: throw HttpError.notFound("Review ${rest[0]}")
    when {
        rest.size == 1 && request.method == "GET" -> Reply.ok(reviewBody(review))
        rest.size == 2 && rest[1] == "relation" && request.method == "GET" -> {
            identity.requireClient(request)
            val relation = when (votes()[review.id]) {
                true -> "UpVote"
                false -> "DownVote"
                null -> "None"
            }
            Reply.ok(buildJsonObject { put("Relation", relation) })
        }
        rest.size == 2 && rest[1] == "votes" && request.method == "POST" -> {
            identity.requireClient(request)
            val helpful = request.json()["Helpful"]?.jsonPrimitive?.boolean ?: throw HttpError.bad("Helpful", "Say whether the review was helpful")
            votes()[review.id] = helpful
            Reply.noContent()
        }
        else -> throw HttpError.notFound("${request.method} /sites/$siteId/reviews/${rest.joinToString("/")}")
    }
}
