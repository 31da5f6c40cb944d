// Stand-in for the app's servers (not app code): the push notification server's users, one per device,
// gym and client. Written from the app's calls (notifications/data/PushNotificationRepositoryImpl:
// POST notifications/mobileUsers with registration/api/RegisterUserRequest -> RegisterUserResponse;
// DELETE notifications/mobileUsers/{mobileUserId}).
package backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Collections
import java.util.UUID
import java.util.WeakHashMap

/** A registered push user: the device's token and the recipient it gets notifications for. */
data class MobileUser(val id: String, val deviceToken: String, val recipient: JsonObject)

/** The push users each studio has registered, by id. */
private val mobileUsers: MutableMap<Studio, MutableMap<String, MobileUser>> = Collections.synchronizedMap(WeakHashMap())

/** The push users registered now. */
val Studio.registeredMobileUsers: Map<String, MobileUser>
    get() = synchronized(this) { mobileUsers[this].orEmpty().toMap() }

/** The push user routes (segments after "notifications"); a signed-in client's token is required. */
fun Studio.notifications(request: Request, s: List<String>): Reply = synchronized(this) {
    identity.requireClient(request)
    val users = mobileUsers.getOrPut(this) { mutableMapOf() }
    when {
        s == listOf("mobileUsers") && request.method == "POST" -> {
            val body = request.json()
            val token = body.string("deviceToken")
            val recipient = body["recipientAddress"] as? JsonObject
            if (token.isNullOrBlank() || recipient == null) throw HttpError.bad("InvalidRequest", "A device token and a recipient are required")
            val user = MobileUser(UUID.randomUUID().toString(), token, recipient)
            users[user.id] = user
            val now = OffsetDateTime.now()
            Reply.ok(buildJsonObject {
                put("mobileUserId", user.id)
                put("creationDate", now.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
                put("expirationDate", now.plusYears(1).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
            })
        }
        s.size == 2 && s[0] == "mobileUsers" && request.method == "DELETE" ->
            if (users.remove(s[1]) != null) Reply.noContent() else throw HttpError.notFound("Mobile user ${s[1]}")
        else -> throw HttpError.notFound("${request.method} /notifications/${s.joinToString("/")}")
    }
}
