// Stand-in for the app's servers (not app code): the identity service's token endpoint of the local backend
// server (POST /connect/token). It grants tokens for the seeded client account and the app's API users and
// refuses others with the error body the app reads (type/detail). Written from the app's calls.
package backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Who a token was granted to: the client account or an API user, and whether it still holds. */
class Session(
    val subject: String,
    val isClient: Boolean,
    val scope: String,
    val expiresAtMillis: Long,
) {
    val expired: Boolean get() = System.currentTimeMillis() >= expiresAtMillis
}

/**
 * Issues and checks tokens. Access tokens are JWTs (HS256 with a key of this process) whose claims name the
 * user (sub, email, given_name, family_name); refresh tokens are opaque and used once.
 */
class Identity(private val studio: Studio) {
    private val accessTokens = ConcurrentHashMap<String, Session>()
    private val refreshTokens = ConcurrentHashMap<String, Session>()
    private val random = SecureRandom()
    private val key = ByteArray(32).also(random::nextBytes)

    /** The session of a request's "Authorization: Bearer" token, or null when there is none. */
    fun session(request: Request): Session? {
        val header = request.header("Authorization") ?: return null
        if (!header.startsWith("Bearer ", ignoreCase = true)) return null
        val session = accessTokens[header.substring(7).trim()] ?: throw HttpError.unauthorized()
        if (session.expired) throw HttpError.unauthorized()
        return session
    }

    /** The session of the request, which must be the client account's. */
    fun requireClient(request: Request): Session {
        val session = session(request) ?: throw HttpError.unauthorized()
        if (!session.isClient) throw HttpError.forbidden()
        return session
    }

    /** POST connect/token with a form body. */
    fun grant(request: Request): Reply {
        val auth = request.header("Authorization")
        if (auth == null || !auth.startsWith("Basic ", ignoreCase = true) || clientId(auth).isEmpty()) {
            return Reply(401, oauthError("invalid_client", "unauthorized", "The app's client credentials are missing"))
        }
        val form = StudioServer.parseForm(request.body)
        val scope = form["scope"].orEmpty()
        val session = when (val grantType = form["grant_type"]) {
            "password" -> passwordGrant(form, scope)
            "refresh_token" -> {
                val old = form["refresh_token"]?.let { refreshTokens.remove(it) }
                    ?: return refused("The refresh token is not valid")
                Session(old.subject, old.isClient, scope.ifEmpty { old.scope }, newExpiry())
            }
            TOKEN_EXCHANGE -> {
                val old = form["subject_token"]?.let { accessTokens[it] }?.takeUnless { it.expired }
                    ?: return refused("The subject token is not valid")
                Session(old.subject, old.isClient, scope.ifEmpty { old.scope }, newExpiry())
            }
            else -> return Reply(400, oauthError("unsupported_grant_type", "unsupported-grant", "Grant type $grantType is not supported"))
        } ?: return refused("The username or password is incorrect")
        return Reply.ok(issue(session))
    }

    private fun passwordGrant(form: Map<String, String>, scope: String): Session? {
        val username = form["username"] ?: return null
        val password = form["password"] ?: return null
        val client = studio.seed.client
        if (username.equals(client.username, ignoreCase = true) && password == client.password) {
            return Session(client.userId, true, scope, newExpiry())
        }
        val apiUser = studio.seed.apiUsers.firstOrNull { it.username == username && it.password == password }
            ?: return null
        return Session(apiUser.username, false, scope, newExpiry())
    }

    private fun issue(session: Session): JsonObject {
        val claims = buildJsonObject {
            put("sub", session.subject)
            if (session.isClient) {
                val profile = studio.profileSnapshot()
                profile["Email"]?.jsonPrimitive?.content?.let { put("email", it) }
                profile["FirstName"]?.jsonPrimitive?.content?.let { put("given_name", it) }
                profile["LastName"]?.jsonPrimitive?.content?.let { put("family_name", it) }
                put("subscriber_id", studio.seed.client.subscriberId)
                put("site_id", studio.seed.site.id)
            }
            put("scope", session.scope)
            put("iat", System.currentTimeMillis() / 1000)
            put("exp", session.expiresAtMillis / 1000)
            put("jti", randomToken(8))
        }
        val accessToken = jwt(claims)
        val refreshToken = randomToken(32)
        accessTokens[accessToken] = session
        refreshTokens[refreshToken] = session
        return buildJsonObject {
            put("access_token", accessToken)
            put("expires_in", LIFETIME_SECONDS)
            put("refresh_token", refreshToken)
            put("scope", session.scope)
            put("token_type", "Bearer")
        }
    }

    private fun jwt(claims: JsonObject): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val header = encoder.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val payload = encoder.encodeToString(claims.toString().toByteArray(Charsets.UTF_8))
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }
        val signature = encoder.encodeToString(mac.doFinal("$header.$payload".toByteArray()))
        return "$header.$payload.$signature"
    }

    private fun randomToken(bytes: Int): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(bytes).also(random::nextBytes))

    private fun newExpiry() = System.currentTimeMillis() + LIFETIME_SECONDS * 1000L

    private fun clientId(basicHeader: String): String = try {
        String(Base64.getDecoder().decode(basicHeader.substring(6).trim()), Charsets.UTF_8).substringBefore(':')
    } catch (e: IllegalArgumentException) {
        ""
    }

    /** A refused grant: 400 with the OAuth error and the type/detail the app maps to a sign-in failure. */
    private fun refused(detail: String) = Reply(400, oauthError("invalid_grant", "unauthorized", detail))

    private fun oauthError(error: String, type: String, detail: String) = buildJsonObject {
        put("error", error)
        put("error_description", detail)
        put("type", type)
        put("detail", detail)
    }

    companion object {
        const val LIFETIME_SECONDS = 3600
        const val TOKEN_EXCHANGE = "urn:ietf:params:oauth:grant-type:token-exchange"
    }
}
