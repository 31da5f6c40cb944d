// Stand-in for the app's servers (not app code): the FTC contract-audit calls of the local backend server
// (/ftc/contracts/{contractId}/screenshots hands out a pre-signed upload URL, /confirmations ties the upload
// to an order) and the storage bucket the pre-signed URLs point at (a second loopback server that keeps each
// PUT body as sent). Written from the app's calls.
package backend

import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.Executors

class Ftc(private val studio: Studio) {

    /** One pre-signed upload: what it is for, and the bytes put to it (null until then). */
    class Upload(val id: String, val contractId: String, val cartId: String, val userId: String, val signature: String) {
        @Volatile var bytes: ByteArray? = null
        @Volatile var contentType: String? = null
        @Volatile var orderId: String? = null
    }

    val uploads = mutableListOf<Upload>()

    /** The bucket: started on the first upload URL handed out. */
    private val bucket: HttpServer by lazy {
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            executor = Executors.newFixedThreadPool(2) { Thread(it, "ftc-bucket").apply { isDaemon = true } }
            createContext("/") { exchange ->
                val id = exchange.requestURI.path.trim('/').removePrefix("uploads/")
                val signature = StudioServer.parseForm(exchange.requestURI.rawQuery.orEmpty())["signature"]
                val upload = synchronized(studio) { uploads.firstOrNull { it.id == id } }
                val status = when {
                    exchange.requestMethod != "PUT" -> 405
                    upload == null -> 404
                    upload.signature != signature -> 403
                    else -> {
                        upload.bytes = exchange.requestBody.use { it.readBytes() }
                        upload.contentType = exchange.requestHeaders.getFirst("Content-Type")
                        200
                    }
                }
                exchange.sendResponseHeaders(status, -1)
                exchange.close()
            }
            start()
        }
    }

    /** ftc/contracts/{contractId}/(screenshots|confirmations), for the signed-in client. */
    fun route(request: Request, s: List<String>): Reply {
        val session = studio.identity.requireClient(request)
        if (s.size != 3 || s[0] != "contracts" || request.method != "POST") throw HttpError.notFound("${request.method} /ftc/${s.joinToString("/")}")
        val body = request.json()
        val siteId = body.string("siteId")
        if (siteId != studio.seed.site.id && siteId != studio.seed.site.sourceId.toString()) throw HttpError.notFound("Site $siteId")
        val cartId = body.string("cartId") ?: throw HttpError.bad("InvalidRequest", "cartId is required")
        return when (s[2]) {
            "screenshots" -> {
                val upload = Upload(studio.newId("ftc"), s[1], cartId, body.string("userId") ?: session.subject, UUID.randomUUID().toString())
                synchronized(studio) { uploads += upload }
                val url = "http://${bucket.address.hostString}:${bucket.address.port}/uploads/${upload.id}?signature=${upload.signature}"
                Reply.ok(buildJsonObject {
                    put("uploadId", upload.id)
                    put("uploadUrl", url)
                })
            }
            "confirmations" -> {
                val orderId = body.string("orderId") ?: throw HttpError.bad("InvalidRequest", "orderId is required")
                val upload = synchronized(studio) { uploads.lastOrNull { it.contractId == s[1] && it.cartId == cartId && it.bytes != null } }
                    ?: throw HttpError.notFound("Screenshots of contract ${s[1]} for cart $cartId")
                upload.orderId = orderId
                Reply.ok(buildJsonObject {
                    put("uploadId", upload.id)
                    put("confirmed", true)
                })
            }
            else -> throw HttpError.notFound(s[2])
        }
    }
}
