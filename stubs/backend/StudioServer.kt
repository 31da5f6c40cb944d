// Stand-in for the app's servers (not app code): a small HTTP server on 127.0.0.1 that answers the calls the
// app's clients make (identity token grant, the consumer-platform cart and appointment API, the user,
// enrollment, subscriber and review API, and a billing stand-in), with its data in memory, seeded from
// backend/studio.json. Written from the app's calls; the studio logic is in Studio.
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The running server. Start it with [start] (port 0 picks a free port), point the app at it with
 * [pointAppHere] (sets the system property the app's EnvironmentManager reads), and [stop] it when done.
 */
class StudioServer private constructor(
    /** The in-memory studio the server reads and changes. */
    val studio: Studio,
    private val http: HttpServer,
    private val executor: ExecutorService,
) {
    /** The port it listens on. */
    val port: Int get() = http.address.port

    /** Its root URL, for example "http://127.0.0.1:43121" (no trailing slash). */
    val baseUrl: String get() = "http://127.0.0.1:$port"

    /** Username of the seeded client account. */
    val username: String get() = studio.seed.client.username

    /** Password of the seeded client account. */
    val password: String get() = studio.seed.client.password

    /**
     * Points every client of the app at this server: sets the system property that EnvironmentManager
     * reads ([BACKEND_URL_PROPERTY]) to [baseUrl]. Returns this server.
     */
    fun pointAppHere(): StudioServer {
        System.setProperty(BACKEND_URL_PROPERTY, baseUrl)
        return this
    }

    /**
     * The billing stand-in answers "unpaid" for every payment until this is called: marks the card
     * payment of the cart [cartId] paid. Returns false when the cart has no pending card payment.
     */
    fun markCartPaid(cartId: String): Boolean = studio.markCartPaid(cartId)

    /** Stops the server; clears the app setting when it still points here. */
    fun stop() {
        http.stop(0)
        executor.shutdownNow()
        if (System.getProperty(BACKEND_URL_PROPERTY) == baseUrl) System.clearProperty(BACKEND_URL_PROPERTY)
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val rawPath = exchange.requestURI.rawPath
            val segments = rawPath.split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
            val request = Request(
                method = exchange.requestMethod.uppercase(),
                segments = segments,
                query = parseForm(exchange.requestURI.rawQuery.orEmpty()),
                headers = exchange.requestHeaders.mapKeys { it.key.lowercase() }.mapValues { it.value.firstOrNull().orEmpty() },
                body = exchange.requestBody.use { it.readBytes().toString(Charsets.UTF_8) },
            )
            studio.route(request)
        } catch (e: HttpError) {
            Reply(e.status, e.body)
        } catch (e: Exception) {
            Reply(500, buildJsonObject {
                put("errorCode", "ServerError")
                put("message", e.toString())
            })
        }
        val bytes = when (val body = reply.body) {
            null -> ByteArray(0)
            else -> JSON.encodeToString(JsonElement.serializer(), body).toByteArray(Charsets.UTF_8)
        }
        if (reply.body != null) exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) } else exchange.close()
    }

    companion object {
        /** The system property the app's EnvironmentManager reads for its backend. */
        const val BACKEND_URL_PROPERTY = "fma.backend.url"

        /** The system property [main] reads its port from when no argument is given. */
        const val PORT_PROPERTY = "backend.port"

        private val JSON = Json { explicitNulls = false }

        /**
         * Starts a server on 127.0.0.1:[port] (0: a free port), seeded from [seed] (by default the data
         * file backend/studio.json on the class path).
         */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0, seed: StudioSeed = StudioSeed.load()): StudioServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val executor = Executors.newFixedThreadPool(4) { runnable ->
                Thread(runnable, "studio-server").apply { isDaemon = true }
            }
            val server = StudioServer(Studio(seed), http, executor)
            http.createContext("/") { server.handle(it) }
            http.executor = executor
            http.start()
            return server
        }

        /**
         * Runs the server until the process is stopped, on the port given as args[0], else in the system
         * property [PORT_PROPERTY], else 8080.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toInt() ?: System.getProperty(PORT_PROPERTY)?.toInt() ?: 8080)
            println("Studio server listening on ${server.baseUrl}")
            println("Run the app with -D$BACKEND_URL_PROPERTY=${server.baseUrl}")
            println("Seeded account: ${server.username} / ${server.password}")
            Thread.currentThread().join()
        }

        /** Decodes an application/x-www-form-urlencoded text (also a query string). */
        fun parseForm(text: String): Map<String, String> =
            text.split('&').filter { it.isNotEmpty() }.associate { pair ->
                val name = pair.substringBefore('=')
                val value = if ('=' in pair) pair.substringAfter('=') else ""
                URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
            }
    }
}

/** One HTTP request as the studio sees it; header names are lower case. */
class Request(
    val method: String,
    val segments: List<String>,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val body: String,
) {
    fun header(name: String): String? = headers[name.lowercase()]

    /** The body read as a JSON object; a missing or malformed body is a 400. */
    fun json(): JsonObject = try {
        Json.parseToJsonElement(body.ifBlank { "{}" }) as? JsonObject
    } catch (e: Exception) {
        null
    } ?: throw HttpError.bad("InvalidRequest", "The request body is not a JSON object")
}

/** An answer: a status and an optional JSON body. */
class Reply(val status: Int, val body: JsonElement? = null) {
    companion object {
        fun ok(body: JsonElement) = Reply(200, body)
        fun noContent() = Reply(204, null)
    }
}

/** Ends a request with [status] and [body]. */
class HttpError(val status: Int, val body: JsonElement?) : Exception("HTTP $status") {
    companion object {
        /** The consumer-platform error body: errorCode and message. */
        fun of(status: Int, errorCode: String, message: String) = HttpError(status, buildJsonObject {
            put("errorCode", errorCode)
            put("message", message)
        })

        fun bad(errorCode: String, message: String) = of(400, errorCode, message)
        fun notFound(what: String) = of(404, "NotFound", "$what was not found")
        fun conflict(errorCode: String, message: String) = of(409, errorCode, message)
        fun unauthorized() = of(401, "Unauthorized", "A valid access token is required")
        fun forbidden() = of(403, "Forbidden", "The token does not grant access to this resource")
    }
}
