/*
 * Turns a raw token reply into the domain AccessToken: read the whole body, parse it into
 * TokenResponse with the given Gson, reject empty or tokenless replies, stamp the expiration, then
 * map it with toAccessToken.
 */
package com.mindbodyonline.android.auth.okhttp.data.remote.result.mapper

import app.auth.token.toAccessToken
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import java.io.IOException
import java.util.Calendar
import okio.BufferedSource
import tokendata.TokenResponse

/**
 * Reads the JSON body of a successful token reply into an [AccessToken].
 */
class TokenResponseDeserializer(private val gson: Gson = Gson()) {

    /**
     * Reads the source to its end and closes it. The token counts as granted now: its expiration
     * is now plus expires_in.
     *
     * @throws JsonParseException when the body is not a token JSON object or has no access_token
     * @throws IOException when the body cannot be read
     */
    @Throws(IOException::class)
    fun deserialize(source: BufferedSource): AccessToken {
        val json = source.use { it.readUtf8() }
        // Gson gives null for an empty body, which the elvis turns into a parse error.
        val response = gson.fromJson(json, TokenResponse::class.java)
            ?: throw JsonParseException("Empty token response")
        if (response.accessToken == null) throw JsonParseException("Token response has no access_token")
        // Counted from this call, not from the server's issue time: expiresIn 3600 sets the
        // expiration one hour after parsing.
        response.expiration = Calendar.getInstance().apply { add(Calendar.SECOND, response.expiresIn) }
        return requireNotNull(response.toAccessToken())
    }
}
