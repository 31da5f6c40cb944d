/*
 * Fetches a promo group's promos over HTTP and parses the JSON array with Gson. It maps the result
 * to domain promos sorted by number and caches that list in memory, keyed by group id. A cached
 * list is returned without a request unless forceRefresh is set. A failed request throws before
 * the cache is written, so the cache keeps its old entry.
 */
package com.weldaza.fma.feature.home.domain.interactor

import app.mapper.toDomainPromos
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.core.data.remote.model.PromoEntity
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.model.Promo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import params.PromoParams
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * The promos of a "What's hot" promo group (GET wap/promoGroups/{id}/promos), kept per group until
 * [PromoParams.forceRefresh] asks for them anew.
 */
class GetPromos(
    private val client: OkHttpClient,
    private val environmentManager: EnvironmentManager,
    private val gson: Gson,
) : UseCase2<PromoParams, List<Promo>> {

    private val cache = ConcurrentHashMap<String, List<Promo>>()

    override suspend fun invoke(params: PromoParams?): List<Promo> {
        // A null params is rejected, because the group id is needed to build the URL.
        params ?: throw IllegalArgumentException("No promo group")
        if (!params.forceRefresh) cache[params.promoGroupId]?.let { return it }
        val url = (environmentManager.apiBaseUrl() + "wap/promoGroups").toHttpUrl().newBuilder()
            .addPathSegment(params.promoGroupId)
            .addPathSegment("promos")
            .build()
        // The blocking execute() runs on the IO dispatcher. use closes the response whether the
        // body is read or an exception is thrown.
        val body = withContext(Dispatchers.IO) {
            client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Promos: HTTP ${response.code}")
                response.body?.string().orEmpty()
            }
        }
        // Gson yields null for an empty body, and that null becomes an empty list.
        val entities: List<PromoEntity> = gson.fromJson(body, object : TypeToken<List<PromoEntity>>() {}.type) ?: emptyList()
        return entities.toDomainPromos().sortedBy { it.number }.also { cache[params.promoGroupId] = it }
    }
}
