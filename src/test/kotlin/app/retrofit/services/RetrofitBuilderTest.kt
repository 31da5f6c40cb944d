/*
 * Runs a service built by RetrofitBuilder against a local JDK HttpServer to check how Date query
 * parameters and JSON bodies are written and JSON replies read. Before each test the server starts
 * on a free loopback port, records the query and body it gets on the echo path and answers with
 * fixed JSON; after each test it is stopped.
 */
package app.retrofit.services

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

@RunWith(AndroidJUnit4::class)
class RetrofitBuilderTest {

    data class Echo(val name: String, val count: Int)

    interface EchoService {
        @POST("echo")
        suspend fun echo(@Query("since") since: Date, @Body body: Echo): Response<Echo>
    }

    private lateinit var server: HttpServer
    private var receivedQuery: String? = null
    private var receivedBody: String? = null

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, read back later through server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/api/echo") { exchange ->
            receivedQuery = exchange.requestURI.query
            receivedBody = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val reply = """{"name":"back","count":7}""".toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun datesGoOutInTheQueryFormatAndBodiesAsJson() = runBlocking {
        // The base URL ends in a slash, so the relative echo path resolves under the context the
        // server listens on.
        val service = RetrofitBuilder.retrofit(OkHttpClient(), "http://127.0.0.1:${server.address.port}/api/".toHttpUrl())
            .create(EchoService::class.java)
        // clear() resets every field, milliseconds included, so the date holds only the calendar
        // fields set next, in the default zone.
        val since = Calendar.getInstance().apply {
            clear()
            set(2020, Calendar.JANUARY, 2, 3, 4, 5)
        }.time

        val response = service.echo(since, Echo("out", 3))

        // The Date goes out as a local date-time to the second with no zone or milliseconds, and
        // the body keeps the data class field order.
        assertEquals("since=2020-01-02T03:04:05", receivedQuery)
        assertEquals("""{"name":"out","count":3}""", receivedBody)
        assertEquals(Echo("back", 7), response.body())
    }
}
