// Stand-in for the app's servers (not app code): the studio reviews route (GET
// sites/{siteId}/locations/{locationId}/reviews), paged, over the reviews of backend/studio.json and those the
// client posted there (POST, one per visit). Written from the app's calls (api.ReviewApi).
package backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.putJsonObject
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Collections
import java.util.WeakHashMap

/** The reviews the client posted to each studio, one per visit and location. */
private val posted: MutableMap<Studio, MutableList<ReviewSeed>> = Collections.synchronizedMap(WeakHashMap())

/** The studio's reviews: the seeded ones and those the client posted. */
fun Studio.reviews(): List<ReviewSeed> = synchronized(this) { seed.reviews + posted.getOrPut(this) { mutableListOf() } }

/**
 * The signed-in client's review of one of its visits at a location (body: VisitId, Rating from 1 to 5,
 * ReviewText), answered as stored: a review of the same visit there is replaced, keeping its id and date.
 */
fun Studio.postReview(request: Request, siteId: String, locationId: String): Reply = synchronized(this) {
    identity.requireClient(request)
    if (siteId != seed.site.id && siteId != seed.site.sourceId.toString()) throw HttpError.notFound("Site $siteId")
    val location = seed.locations.firstOrNull { it.sourceId.toString() == locationId || it.id == locationId }
        ?: throw HttpError.notFound("Location $locationId")
    val body = request.json()
    val visitId = body["VisitId"]?.jsonPrimitive?.long ?: 0L
    val visit = (visits + family.values.flatMap { it.visits }).firstOrNull { visitNumber(it) == visitId } ?: throw HttpError.notFound("Visit $visitId")
    val stars = body["Rating"]?.jsonPrimitive?.int ?: 0
    if (stars !in 1..5) throw HttpError(400, buildJsonObject { put("Message", "Choose from 1 to 5 stars") })
    val mine = posted.getOrPut(this) { mutableListOf() }
    val old = mine.firstOrNull { it.visitId == visitId && it.locationId == location.id }?.also { mine.remove(it) }
    val profile = profileSnapshot()
    val review = ReviewSeed(
        old?.id ?: (reviews().maxOf { it.id } + 1), location.id, visitId, visit.name, visit.staffId, stars,
        body["ReviewText"]?.jsonPrimitive?.content.orEmpty(),
        old?.createdDate ?: LocalDateTime.now(ZoneId.of(location.timeZoneId)).format(Studio.TIME),
        profile["FirstName"]?.jsonPrimitive?.content.orEmpty(), profile["LastName"]?.jsonPrimitive?.content.orEmpty(),
    )
    mine += review
    Reply.ok(reviewBody(review))
}

/**
 * Page `pageIndex` (from 0) of `pageSize` (default 15) reviews of one location, newest first, in the review
 * API's shape. [locationId] is the location's source id; an unknown site or location is a 404.
 */
fun Studio.locationReviews(request: Request, siteId: String, locationId: String): Reply {
    if (siteId != seed.site.id && siteId != seed.site.sourceId.toString()) throw HttpError.notFound("Site $siteId")
    val location = seed.locations.firstOrNull { it.sourceId.toString() == locationId || it.id == locationId }
        ?: throw HttpError.notFound("Location $locationId")
    val pageIndex = request.query["pageIndex"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0
    val pageSize = request.query["pageSize"]?.toIntOrNull()?.takeIf { it > 0 } ?: 15
    val page = reviews().filter { it.locationId == location.id }
        .sortedByDescending { it.createdDate }
        .drop(pageIndex * pageSize)
        .take(pageSize)
    return Reply.ok(buildJsonArray { page.forEach { review -> add(reviewBody(review)) } })
}

/** One review in the review API's shape, its votes counting those the client cast (ReviewVotes.kt). */
fun Studio.reviewBody(review: ReviewSeed): JsonObject {
    val staff = staff[review.staffId]
    val location = seed.locations.first { it.id == review.locationId }
    return buildJsonObject {
        put("Id", review.id)
        put("Rating", review.stars)
        put("ReviewText", review.text)
        put("CreatedDate", review.createdDate)
        put("UpVotes", review.upVotes + clientVotes(review.id, helpful = true))
        put("DownVotes", clientVotes(review.id, helpful = false))
        put("SiteId", seed.site.sourceId)
        put("LocationId", location.sourceId)
        put("MasterLocationId", location.sourceId)
        put("StaffId", staff?.sourceId ?: 0)
        put("StaffName", staff?.displayLabel)
        put("UserId", "member-${review.firstName.lowercase()}")
        put("UserFirstName", review.firstName)
        put("UserLastName", review.lastName)
        put("VisitId", review.visitId)
        put("VisitName", review.visitName)
        review.reply?.let { reply ->
            putJsonObject("ReviewResponse") {
                put("Id", review.id * 10)
                put("ReviewId", review.id)
                put("ResponseText", reply)
                put("DateResponded", review.createdDate)
                put("IsDeleted", false)
            }
        }
    }
}
