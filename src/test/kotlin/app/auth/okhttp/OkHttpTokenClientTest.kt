/*
 * Starts a JDK HttpServer on a free loopback port before each test and stops it after. Its one
 * handler records every request and replies with whatever replyCode, replyType and replyBody hold,
 * so a test sets those fields first and then calls OkHttpTokenClient. The tests check the form
 * POST and Basic client auth, the token read from a 200 reply, how an HTTP error, a reply that is
 * not a token and an unreachable endpoint each become an AccessTokenResult.Failure.
 */
package app.auth.okhttp

import androidx.test.ext.junit.runners.AndroidJUnit4
import app.responses.AccessTokenResult
import com.google.gson.JsonParseException
import com.mindbodyonline.android.auth.okhttp.data.remote.result.mapper.TokenResponseDeserializer
import com.mindbodyonline.android.auth.okhttp.domain.interactor.result.HttpException
import com.mindbodyonline.android.auth.okhttp.domain.model.ClientConfiguration
import com.sun.net.httpserver.HttpServer
import grant.TokenGrantRequest
import java.io.IOException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import serializer.TokenRequestSerializer

@RunWith(AndroidJUnit4::class)
class OkHttpTokenClientTest {

    /**
     * One request as the server saw it, with the body read as UTF-8 text.
     */
    private class Received(val method: String, val path: String, val authorization: String?, val contentType: String?, val body: String)

    private lateinit var server: HttpServer
    private val received = mutableListOf<Received>()
    /**
     * The handler reads these when it replies, so a test changes them before calling the client
     * and they hold for all of that test's calls.
     */
    private var replyCode = 200
    private var replyType = "application/json"
    private var replyBody = ""

    private val okHttp = OkHttpClient.Builder().callTimeout(10, TimeUnit.SECONDS).build()
    private val client = OkHttpTokenClient(okHttp, TokenRequestSerializer(), TokenResponseDeserializer())

    private val grant = TokenGrantRequest(
        "password",
        linkedMapOf("username" to "ann@example.com", "password" to "p&ss word", "scope" to "openid offline_access")
    )

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, which config reads back through server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            received += Received(
                exchange.requestMethod,
                exchange.requestURI.path,
                exchange.requestHeaders.getFirst("Authorization"),
                exchange.requestHeaders.getFirst("Content-Type"),
                exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            )
            val bytes = replyBody.toByteArray()
            exchange.responseHeaders.add("Content-Type", replyType)
            // A length of -1 tells HttpServer that no body follows; a length of 0 would instead
            // ask for chunked encoding.
            exchange.sendResponseHeaders(replyCode, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * The token URL points at the local server, so the request path the handler records is
     * /connect/token.
     */
    private fun config() = ClientConfiguration("mobile-app", "s3cret", "http://127.0.0.1:${server.address.port}/connect/token")

    /**
     * Splits a form body on & and the first =, then URL-decodes each side, keeping the fields in
     * the order they were sent.
     */
    private fun formFields(body: String) = body.split("&").map {
        val (name, value) = it.split("=", limit = 2)
        URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

    @Test
    fun postsTheGrantAsAFormWithBasicClientAuthAndReadsTheToken() {
        replyBody = """{"access_token":"at-1","token_type":"Bearer","expires_in":3600,"refresh_token":"rt-1","scope":"openid"}"""
        // These two readings bracket the call; the auth time must fall between them, with a second
        // of slack either way.
        val before = System.currentTimeMillis()

        val result = client.requestAccessToken(grant, config())

        val after = System.currentTimeMillis()
        val request = received.single()
        assertEquals("POST", request.method)
        assertEquals("/connect/token", request.path)
        val expectedAuth = "Basic " + Base64.getEncoder().encodeToString("mobile-app:s3cret".toByteArray())
        assertEquals(expectedAuth, request.authorization)
        assertTrue(request.contentType!!.startsWith("application/x-www-form-urlencoded"))
        // grant_type comes first, then the grant's parameters in their map order; the decoded
        // values match, so the & and the spaces were escaped.
        assertEquals(
            listOf(
                "grant_type" to "password",
                "username" to "ann@example.com",
                "password" to "p&ss word",
                "scope" to "openid offline_access"
            ),
            formFields(request.body)
        )

        val token = (result as AccessTokenResult.Success).accessToken
        assertEquals("at-1", token.accessToken)
        assertEquals("Bearer", token.tokenType)
        assertEquals(3600, token.expiresIn)
        assertEquals("rt-1", token.refreshToken)
        assertEquals("openid", token.scope)
        // The token counts as granted when the reply is read.
        assertTrue(token.authTime in (before - 1000)..(after + 1000))
        // Expiration is the auth time plus expires_in in milliseconds: 3600 s adds 3,600,000 ms.
        assertEquals(token.authTime + 3_600_000L, token.expirationMs())
    }

    @Test
    fun anHttpErrorBecomesAFailureCarryingCodeContentTypeAndBody() {
        replyCode = 400
        replyBody = """{"error":"invalid_grant"}"""

        val result = client.requestAccessToken(grant, config())

        // A non-2xx reply is not parsed as a token; its status, content type and raw body are kept
        // on the HttpException.
        val error = (result as AccessTokenResult.Failure).exception as HttpException
        assertEquals(400, error.httpCode)
        assertEquals("application/json", error.contentType)
        assertEquals("""{"error":"invalid_grant"}""", error.errorBody)
    }

    @Test
    fun aSuccessfulReplyThatIsNotATokenIsAFailure() {
        replyBody = """{"token_type":"Bearer","expires_in":3600}"""
        val noAccessToken = client.requestAccessToken(grant, config())
        // A 200 reply without access_token and a non-JSON page both come back as a Failure
        // carrying JsonParseException, not as a thrown error.
        assertTrue((noAccessToken as AccessTokenResult.Failure).exception is JsonParseException)

        replyType = "text/html"
        replyBody = "<html>maintenance</html>"
        val notJson = client.requestAccessToken(grant, config())
        assertTrue((notJson as AccessTokenResult.Failure).exception is JsonParseException)
    }

    @Test
    fun anUnreachableEndpointIsAnIoFailure() {
        val configuration = config()
        // The configuration is built first because it reads the port from the running server;
        // stopping the server then leaves nothing listening at that port.
        server.stop(0)

        val result = client.requestAccessToken(grant, configuration)

        assertTrue((result as AccessTokenResult.Failure).exception is IOException)
    }
}
