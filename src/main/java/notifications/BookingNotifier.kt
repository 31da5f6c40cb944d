/*
 * A cold Flow: each collection makes one blocking OkHttp call on the IO dispatcher and emits
 * exactly one value.
 */
package notifications

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.weldaza.fma.core.data.remote.EnvironmentManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Shortens the links a booking is shared with (POST links on the app's API host, {"url": ...} ->
 * {"shortUrl": ...}). Emits null when the link could not be shortened.
 */
class BookingNotifier(
    private val client: OkHttpClient,
    private val environmentManager: EnvironmentManager,
    private val gson: Gson,
) {
    fun shortLink(url: String): Flow<String?> = flow {
        // Building the body with JsonObject escapes the URL inside the JSON string.
        val body = JsonObject().apply { addProperty("url", url) }.toString()
            .toRequestBody("application/json".toMediaType())
        // The path is appended directly, so the base URL must end with a slash.
        val request = Request.Builder().url(environmentManager.apiBaseUrl() + "links").post(body).build()
        val shortUrl = runCatching {
            // use closes the response, so the body must be read inside this block.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@use null
                // A missing body gives null; a non-object answer throws and so ends as null; a
                // shortUrl that is not a primitive is dropped.
                gson.fromJson(response.body?.string(), JsonObject::class.java)
                    ?.get("shortUrl")?.takeIf { it.isJsonPrimitive }?.asString
            }
        }.getOrNull()
        // A network error, a non-2xx status or an unreadable answer all emit null.
        emit(shortUrl)
    }.flowOn(Dispatchers.IO)
}
