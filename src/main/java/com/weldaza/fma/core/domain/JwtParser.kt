/*
 * Splits a token on dots, decodes its header and claims from base64url, and reads them with the
 * caller's Gson. The companion offers the same call through one shared, stateless instance.
 */
package com.weldaza.fma.core.domain

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Reads the header and claims of a JSON web token (three base64url parts joined by dots). The
 * signature is not checked: the app only reads what its own identity service issued.
 */
class JwtParser {

    /** A token's header and its claims read into the payload type. */
    data class Jwt<T>(val header: JsonObject, val payload: T)

    /**
     * Throws IllegalArgumentException when [token] is not a JWT, and Gson's exception when its
     * claims are not JSON.
     */
    fun <T> parse(token: String, gson: Gson, payloadType: Class<T>): Jwt<T> {
        val parts = token.split('.')
        /**
         * For example, "a.b" gives two parts and fails here, and "a.b.c.d" gives four; only
         * exactly three parts go on.
         */
        require(parts.size == 3) { "A JWT has three parts, this token has ${parts.size}" }
        /**
         * Gson returns null for an empty decoded part, which the elvis operator turns into
         * IllegalArgumentException.
         */
        val header = gson.fromJson(decode(parts[0]), JsonObject::class.java)
            ?: throw IllegalArgumentException("The JWT has no header")
        val payload = gson.fromJson(decode(parts[1]), payloadType)
            ?: throw IllegalArgumentException("The JWT has no claims")
        return Jwt(header, payload)
    }

    /**
     * Decodes without padding or line breaks and reads the bytes as UTF-8. Malformed base64 makes
     * Base64.decode throw IllegalArgumentException.
     */
    private fun decode(part: String): String =
        String(Base64.decode(part, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8)

    companion object {
        val parser = JwtParser()

        fun <T> parse(token: String, gson: Gson, payloadType: Class<T>): Jwt<T> =
            parser.parse(token, gson, payloadType)
    }
}
