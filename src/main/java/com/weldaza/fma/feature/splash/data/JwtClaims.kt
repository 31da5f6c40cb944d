/*
 * Splits a token on its dots. claim decodes the second part as unpadded base64url JSON and returns
 * the named value if it is non-empty; signature returns the third part if it is non-empty. Any
 * failure or missing part gives null.
 */
package com.weldaza.fma.feature.splash.data

import android.util.Base64
import org.json.JSONObject

/**
 * Reads the claims of a JWT access token (its middle, base64url part) and its signature; null when
 * the token is not a readable JWT.
 */
internal object JwtClaims {

    fun claim(jwt: String?, name: String): String? = try {
        val payload = jwt?.split('.')?.getOrNull(1)
        if (payload == null) {
            null
        } else {
            val json = String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
            JSONObject(json).optString(name).takeIf { it.isNotEmpty() }
        }
    } catch (e: Exception) {
        // Invalid base64, or text that is not a JSON object, ends here.
        null
    }

    fun signature(jwt: String?): String? = jwt?.split('.')?.getOrNull(2)?.takeIf { it.isNotEmpty() }
}
