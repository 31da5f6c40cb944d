/*
 * Reads a failed Volley request's response body as JSON and keeps its title and detail text,
 * trying several key spellings in a fixed order.
 */
package errors

import com.android.volley.VolleyError
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * The problem details the sales API sends with a rejected request ({"Title", "Detail"} or the
 * lower-case forms); [detail] is what the user is shown.
 */
class MemberProfile(val title: String?, val detail: String?) {

    companion object {
        /** The details read from [error]'s response body; both null when it has none. */
        @JvmStatic
        fun fromError(error: VolleyError): MemberProfile {
            // The body is decoded as UTF-8; a missing response or body gives null, and so the
            // empty result.
            val body = error.networkResponse?.data?.let { String(it, Charsets.UTF_8) }
            // Unparsable text, or a body that is not a JSON object (an array, a bare string), also
            // yields MemberProfile(null, null).
            val json = body?.let { runCatching { JsonParser.parseString(it) }.getOrNull() }
                ?.takeIf { it.isJsonObject }?.asJsonObject
                ?: return MemberProfile(null, null)
            return MemberProfile(json.text("Title", "title"), json.text("Detail", "detail", "Message", "message"))
        }

        /**
         * Returns the first listed key whose value is a JSON primitive, as a string, so "Detail"
         * wins over "Message". Objects, arrays and JSON null are passed over; {"title": 5} gives
         * "5".
         */
        private fun JsonObject.text(vararg keys: String): String? =
            keys.firstNotNullOfOrNull { key -> get(key)?.takeIf { it.isJsonPrimitive }?.asString }
    }
}
