/*
 * Fetches a client's spot reservations for a batch of classes in one HTTP GET and maps them back
 * onto the caller's own keys. Each ClassLocation becomes a locationId/classId query pair. The
 * response array is then searched for each pair, and only classes with a matching reservation
 * appear in the result.
 */
package com.mindbodyonline.pickaspot.domain.usecase

import com.mindbodyonline.pickaspot.domain.ClassLocation
import com.mindbodyonline.pickaspot.domain.SpotReservation
import com.weldaza.fma.core.data.remote.EnvironmentManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * The client's spot reservations in the given classes, by the caller's keys
 * (GET pick-a-spot/clients/{clientKey}/reservations?locationId=&classId=, one pair per class).
 */
class GetReservations(
    private val client: OkHttpClient,
    private val environmentManager: EnvironmentManager,
) {
    suspend operator fun invoke(clientKey: String, classes: Map<String, ClassLocation>): Map<String, SpotReservation> {
        // No classes means no request is made at all, and the result is empty.
        if (classes.isEmpty()) return emptyMap()
        val url = (environmentManager.apiBaseUrl() + "pick-a-spot/clients").toHttpUrl().newBuilder()
            .addPathSegment(clientKey)
            .addPathSegment("reservations")
            .apply {
                // Pairs are appended in map order, so two classes give locationId, classId,
                // locationId, classId. The date is never sent.
                classes.values.forEach {
                    addQueryParameter("locationId", it.locationId.value)
                    addQueryParameter("classId", it.classId.value)
                }
            }
            .build()
        val body = withContext(Dispatchers.IO) {
            client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Reservations: HTTP ${response.code}")
                response.body?.string().orEmpty()
            }
        }
        val reservations = Json.parseToJsonElement(body).jsonArray.map { it.jsonObject }
        // If several objects match a class, the first one wins. An absent or unknown status makes
        // valueOf throw rather than skip the entry.
        return classes.mapNotNull { (key, location) ->
            reservations.firstOrNull { it.text("classId") == location.classId.value && it.text("locationId") == location.locationId.value }
                ?.let { key to SpotReservation(it.text("spotId").orEmpty(), SpotReservation.Status.valueOf(it.text("status").orEmpty())) }
        }.toMap()
    }

    /**
     * Gives null when the field is absent, and gives the primitive's text otherwise.
     */
    private fun JsonObject.text(name: String): String? = get(name)?.jsonPrimitive?.content
}
