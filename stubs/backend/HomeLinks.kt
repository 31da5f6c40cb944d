// Stand-in for the app's servers (not app code): the link shortener the Home tab shares a booked visit
// through. Written from the app's call (notifications/BookingNotifier: POST links {"url"} -> {"shortUrl"}).
package backend

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.util.Collections
import java.util.WeakHashMap

/** The links each studio has shortened, in the order they were shortened. */
private val shortened: MutableMap<Studio, MutableList<String>> = Collections.synchronizedMap(WeakHashMap())

/** POST links: the short form of the body's "url" on this host (the same url keeps its short form). */
fun Studio.shortLink(request: Request): Reply = synchronized(this) {
    val url = request.json().string("url")
    if (url.isNullOrBlank()) throw HttpError.bad("InvalidRequest", "No url to shorten")
    val links = shortened.getOrPut(this) { mutableListOf() }
    val code = links.indexOf(url).takeIf { it >= 0 } ?: links.size.also { links += url }
    Reply.ok(buildJsonObject { put("shortUrl", "http://${request.header("host") ?: "localhost"}/l/${code + 1}") })
}
