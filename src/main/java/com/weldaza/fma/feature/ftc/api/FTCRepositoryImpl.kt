/*
 * Sends both contract-audit calls as JSON POSTs through one private helper. The helper builds the
 * URL from the environment's API base, adds a bearer token when one is stored, and turns any
 * non-2xx answer into an IOException. Koin supplies the dependencies through lazy delegates, so
 * they resolve on first use rather than at construction.
 */
package com.weldaza.fma.feature.ftc.api

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.weldaza.fma.core.data.remote.EnvironmentManager
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.java.KoinJavaComponent

/**
 * [FTCContractService] over the app's API (ftc/contracts/...), sent with the signed-in user's token.
 */
class FTCRepositoryImpl : FTCContractService {

    private val environmentManager: EnvironmentManager by KoinJavaComponent.inject(EnvironmentManager::class.java)
    private val tokenStorage: TokenStorage by KoinJavaComponent.inject(TokenStorage::class.java)
    /**
     * A plain client of its own, so no interceptors from the app's other OkHttp clients apply to
     * these calls.
     */
    private val httpClient = OkHttpClient()

    override suspend fun requestUploadUrl(
        siteId: String,
        contractId: String,
        cartId: String,
        userId: String,
    ): FTCContractService.UploadTarget {
        val reply = post("ftc/contracts/$contractId/screenshots", JsonObject().apply {
            addProperty("siteId", siteId)
            addProperty("cartId", cartId)
            addProperty("userId", userId)
        })
        // A reply without uploadId or uploadUrl throws here, since get returns null for a missing
        // member.
        return FTCContractService.UploadTarget(reply.get("uploadId").asString, reply.get("uploadUrl").asString)
    }

    override suspend fun confirmUpload(
        siteId: String,
        contractId: String,
        userId: String,
        cartId: String,
        orderId: String,
    ): Boolean {
        val reply = post("ftc/contracts/$contractId/confirmations", JsonObject().apply {
            addProperty("siteId", siteId)
            addProperty("cartId", cartId)
            addProperty("userId", userId)
            addProperty("orderId", orderId)
        })
        // A reply with no confirmed member counts as false.
        return reply.get("confirmed")?.asBoolean == true
    }

    /** POSTs [body] to [path] of the API; a non-2xx answer is an IOException. */
    private suspend fun post(path: String, body: JsonObject): JsonObject = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(environmentManager.apiBaseUrl() + path)
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .apply { tokenStorage.getToken()?.accessToken?.let { header("Authorization", "Bearer $it") } }
            .build()
        // execute blocks, which is why the helper runs in withContext(Dispatchers.IO); use closes
        // the response on every path, including the throw below.
        httpClient.newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            if (!response.isSuccessful) throw IOException("FTC $path failed with ${response.code}: $text")
            // A 2xx body that is not a JSON object throws here instead of returning.
            JsonParser.parseString(text).asJsonObject
        }
    }
}
