/*
 * Tests ConsPlatClient against a JDK HttpServer on a loopback port. startServer records each
 * request's method, path, App-Id, Idempotency-Key, Authorization header and body into recorded,
 * and answers from the replaceable reply function. It also sets EnvironmentManager's backend URL
 * property to the server, and stopServer clears it. Tests swap reply to drive status and body
 * cases, then compare either the recorded requests or the ApiResult the client returns.
 */
package com.lorrenor.consplat.networking

import androidx.test.ext.junit.runners.AndroidJUnit4
import apiresult.ApiFailure
import apiresult.ApiResult
import com.lorrenor.consplat.data.ConsPlatApiError
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.weldaza.fma.core.data.remote.EnvironmentManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.net.InetSocketAddress

@RunWith(AndroidJUnit4::class)
class ConsPlatClientTest {

    private class Recorded(
        val method: String,
        val path: String,
        val appId: String?,
        val idempotencyKey: String?,
        val authorization: String?,
        val body: String
    )

    private val recorded = mutableListOf<Recorded>()

    /** The reply for a request path: status, content type and body. */
    private var reply: (String) -> Triple<Int, String, String> = { Triple(200, JSON, CART) }

    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, which is read back through server.address.port
        // when the property is set.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange: HttpExchange ->
            val path = exchange.requestURI.path
            recorded += Recorded(
                exchange.requestMethod,
                path,
                exchange.requestHeaders.getFirst("App-Id"),
                exchange.requestHeaders.getFirst("Idempotency-Key"),
                exchange.requestHeaders.getFirst("Authorization"),
                exchange.requestBody.readBytes().decodeToString()
            )
            val (status, contentType, body) = reply(path)
            val bytes = body.toByteArray()
            exchange.responseHeaders.set("Content-Type", contentType)
            // A length of -1 tells HttpServer that no body follows, which the empty status replies
            // rely on; otherwise the exact byte count is sent.
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // Changing this property changes where the client sends requests, as the unknown-host test
        // shows, so it must be set before any client call.
        System.setProperty(EnvironmentManager.BACKEND_URL_PROPERTY, "http://127.0.0.1:${server.address.port}")
    }

    @After
    fun stopServer() {
        System.clearProperty(EnvironmentManager.BACKEND_URL_PROPERTY)
        server.stop(0)
    }

    /**
     * The empty default token lets tests call without a signed-in user; only the first test checks
     * the Authorization header.
     */
    private fun client(accessToken: String = "") =
        ConsPlatClient(createHttpClient(accessToken, ""), "7.8.7", ConsPlatClient.ConsplatEnvironment.PRODUCTION)

    @Test
    fun requestsCarryPathMethodAppIdHeadersAndBody() = runBlocking {
        val client = client(accessToken = "token-1")

        val checkout = client.checkoutCart("c1", "app://done", "key-1")
        client.removeDiscount("c1", "d9")

        assertEquals("c1", (checkout as ApiResult.Success).value.id)
        // The destructuring relies on the two calls being recorded in order: checkout, then
        // delete.
        val (post, delete) = recorded
        assertEquals("POST", post.method)
        assertEquals("/consumer-platform/carts/c1/checkout", post.path)
        // The App-Id header carries the app version given to the client as v=7.8.7, and both
        // requests send the same value.
        assertEquals("n=bma-production;v=7.8.7;lv=0.1.3;p=Android", post.appId)
        assertEquals("key-1", post.idempotencyKey)
        assertEquals("Bearer token-1", post.authorization)
        // The callback URL goes in the JSON body, while the idempotency key goes only in its
        // header.
        assertEquals("""{"paymentAuthenticationCallbackUrl":"app://done"}""", post.body)
        assertEquals("DELETE", delete.method)
        assertEquals("/consumer-platform/carts/c1/discounts/d9", delete.path)
        assertEquals(post.appId, delete.appId)
        assertEquals("", delete.body)
    }

    @Test
    fun errorStatusesMapToTheirFailures() = runBlocking {
        // The cart id is the status the server answers with.
        reply = { path ->
            val status = path.removePrefix("/consumer-platform/carts/").substringBefore('/').toInt()
            when (status) {
                400 -> Triple(400, JSON, """{"errorCode":"InvalidCart","message":"Bad cart"}""")
                4221 -> Triple(422, JSON, """{"errorCode":"GiftCardInsufficientFunds"}""")
                4222 -> Triple(422, JSON, """{"errorCode":"ItemUnavailable"}""")
                502 -> Triple(502, "text/html", "<html>Bad gateway</html>")
                else -> Triple(status, JSON, "")
            }
        }
        val client = client()
        suspend fun failureFor(status: Int) = (client.getCart(status.toString()) as ApiResult.Failure).error

        assertEquals(ApiFailure.ApiErrorResponse(ConsPlatApiError("InvalidCart", "Bad cart")), failureFor(400))
        assertEquals(ApiFailure.Unauthorized, failureFor(401))
        assertEquals(ApiFailure.NotFound, failureFor(404))
        assertEquals(ApiFailure.Conflict, failureFor(409))
        // The same 422 status gives a dedicated failure for GiftCardInsufficientFunds but a
        // generic ApiErrorResponse for any other code.
        assertEquals(ApiFailure.GiftCardInsufficientFunds, failureFor(4221))
        assertEquals(ApiFailure.ApiErrorResponse(ConsPlatApiError("ItemUnavailable")), failureFor(4222))
        assertEquals(ApiFailure.ServerErrorResponse(null), failureFor(502))
        // 403 has no mapping of its own and falls back to ServerError, while 502 with an HTML body
        // gives ServerErrorResponse with no parsed error.
        assertEquals(ApiFailure.ServerError, failureFor(403))
        // Adding a gift card that the server does not know is reported as such.
        assertEquals(ApiResult.Failure(ApiFailure.GiftCardNotFound), client.addGiftCard("404", "1234"))
    }

    @Test
    fun unparsableBodyAndUnknownHostAreFailures() = runBlocking {
        reply = { Triple(200, JSON, """{"id": """) }
        // A body cut off mid-object fails to parse and becomes Deserialization instead of an
        // exception.
        assertEquals(ApiResult.Failure(ApiFailure.Deserialization), client().getCart("c1"))

        System.setProperty(EnvironmentManager.BACKEND_URL_PROPERTY, "http://consplat-test.invalid")
        // The .invalid domain never resolves, so this request never reaches the server and
        // recorded still holds only the first call.
        assertEquals(ApiResult.Failure(ApiFailure.Unreachable), client().getCart("c1"))
        assertEquals(1, recorded.size)
    }

    private companion object {
        const val JSON = "application/json"
        /**
         * The default reply body: a cart with id c1 and no items.
         */
        const val CART = """{"id":"c1","items":[]}"""
    }
}
