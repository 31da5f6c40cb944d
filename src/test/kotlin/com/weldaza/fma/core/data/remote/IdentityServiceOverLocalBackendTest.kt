/*
 * Drives VolleyIdentityAuthService and EnvironmentManager against a real HttpServer on a free
 * loopback port. Before each test the server starts and its URL is published through the
 * BACKEND_URL_PROPERTY system property, which EnvironmentManager reads. A Volley RequestQueue is
 * then built over a Network that does real HTTP. The server records each request's path,
 * Authorization header and decoded form, then answers with the current status and reply, so a test
 * sets those first and inspects received afterwards. After each test the queue and server stop and
 * the property is cleared.
 */
package com.weldaza.fma.core.data.remote

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.android.volley.ClientError
import com.android.volley.ExecutorDelivery
import com.android.volley.Header
import com.android.volley.Network
import com.android.volley.NetworkResponse
import com.android.volley.RequestQueue
import com.android.volley.ServerError
import com.android.volley.VolleyError
import com.android.volley.toolbox.NoCache
import com.google.gson.Gson
import com.mindbodyonline.connect.utils.Endpoint
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLDecoder
import java.util.concurrent.Executors

@RunWith(AndroidJUnit4::class)
class IdentityServiceOverLocalBackendTest {

    private class Received(val path: String, val authorization: String?, val form: Map<String, String>)

    private lateinit var server: HttpServer
    private val received = mutableListOf<Received>()
    /**
     * The handler reads status and reply on every request, so a test changes them before calling.
     */
    private var status = 200
    private var reply = """{"access_token":"abc","expires_in":3600,"refresh_token":"r1","scope":"s","token_type":"Bearer"}"""
    private lateinit var queue: RequestQueue

    /**
     * Sends each request over HttpURLConnection and turns a 4xx or 5xx reply into Volley's error,
     * as Volley's own network does.
     */
    private val network = Network { request ->
        val connection = URL(request.url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        request.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        connection.setRequestProperty("Content-Type", request.bodyContentType)
        connection.outputStream.use { it.write(request.body) }
        val code = connection.responseCode
        // HttpURLConnection's inputStream throws for error codes, so from 400 upwards the reply
        // body is read from errorStream.
        val body = (if (code >= 400) connection.errorStream else connection.inputStream).use { it.readBytes() }
        // HttpURLConnection lists the status line under a null key, which Header cannot take.
        val headers = connection.headerFields.filterKeys { it != null }.flatMap { (name, values) -> values.map { Header(name, it) } }
        val response = NetworkResponse(code, body, false, 0L, headers)
        // ServerError and ClientError are VolleyErrors that carry the response, so callers see the
        // status and body.
        when {
            code >= 500 -> throw ServerError(response)
            code >= 400 -> throw ClientError(response)
            else -> response
        }
    }

    @Before
    fun startBackend() {
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            // An empty body yields one empty segment, which is dropped here. Each pair is split at
            // its first equals sign and both halves are URL-decoded.
            val form = body.split("&").filter { it.isNotEmpty() }.associate {
                val (key, value) = it.split("=", limit = 2)
                URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
            }
            // The handler runs on a server thread, so additions go through the list's lock.
            synchronized(received) {
                received += Received(exchange.requestURI.path, exchange.requestHeaders.getFirst("Authorization"), form)
            }
            val bytes = reply.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty(EnvironmentManager.BACKEND_URL_PROPERTY, "http://127.0.0.1:${server.address.port}")
        // The queue has no cache and one network thread, and responses are delivered on a separate
        // single-thread executor, so delivery does not wait on a main looper.
        queue = RequestQueue(NoCache(), network, 1, ExecutorDelivery(Executors.newSingleThreadExecutor()))
        queue.start()
    }

    @After
    fun stopBackend() {
        queue.stop()
        server.stop(0)
        System.clearProperty(EnvironmentManager.BACKEND_URL_PROPERTY)
    }

    @Test
    fun backendPropertyMovesEveryBaseUrlToThatHostAndKeepsThePath() {
        val port = server.address.port
        val manager = EnvironmentManager(Endpoint.PRODUCTION)
        assertEquals("http://127.0.0.1:$port/", manager.identityBaseUrl())
        assertEquals("http://127.0.0.1:$port/v2/", manager.resolve("https://api.example/v2/"))

        // The manager built above now returns the plain endpoint URL, so the property is read on
        // each call, not at construction.
        System.clearProperty(EnvironmentManager.BACKEND_URL_PROPERTY)
        assertEquals(Endpoint.PRODUCTION.apiUrl, manager.apiBaseUrl())
        manager.environment = Endpoint.STAGING
        assertEquals(Endpoint.STAGING.identityUrl, manager.identityBaseUrl())
    }

    @Test
    fun tokenRequestsArePostedAsFormsToTheTokenEndpoint() = runBlocking<Unit> {
        val service = VolleyIdentityAuthService(queue, EnvironmentManager(Endpoint.STAGING), Gson())
        val before = System.currentTimeMillis()

        val token = service.refreshAccessToken("Basic xyz", "r0", "openid api", "refresh_token")

        assertEquals("abc", token.accessToken)
        assertEquals("r1", token.refreshToken)
        val expiresAt = token.expiration!!.timeInMillis
        // expires_in of 3600 seconds becomes an expiry 3,600,000 ms after some moment between the
        // start and end of the call.
        assertTrue(expiresAt >= before + 3_600_000 && expiresAt <= System.currentTimeMillis() + 3_600_000)
        val request = received.single()
        assertEquals("/connect/token", request.path)
        assertEquals("Basic xyz", request.authorization)
        // The form is compared as a map, so field order does not matter.
        assertEquals(mapOf("grant_type" to "refresh_token", "refresh_token" to "r0", "scope" to "openid api"), request.form)
    }

    @Test
    fun aRefusedRequestThrowsVolleysErrorWithTheReply() {
        status = 400
        reply = """{"type":"account-locked"}"""
        val service = VolleyIdentityAuthService(queue, EnvironmentManager(), Gson())
        // The VolleyError thrown by the Network reaches the caller with its networkResponse.
        val error = assertThrows(VolleyError::class.java) {
            runBlocking { service.loginWithPassword("Basic xyz", "12", "34", "openid", "password", 99L) }
        }
        assertEquals(400, error.networkResponse.statusCode)
        // The Long 99 is sent as the captcha_key text "99".
        assertEquals(
            mapOf("grant_type" to "password", "username" to "12", "password" to "34", "captcha_key" to "99", "scope" to "openid"),
            received.single().form,
        )
    }
}
