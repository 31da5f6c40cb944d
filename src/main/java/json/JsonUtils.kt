/*
 * Wraps one Gson instance that has a custom adapter for IdentityUserId, and converts org.json
 * trees recursively. Both fromJson variants use the same null, blank and parse-error guards.
 * toMap, toList and unwrap call one another to walk nested objects and arrays.
 */
package json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import java.lang.reflect.Type
import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON helpers: payloads handed over in intents and notification extras are read into app models
 * with [fromJson]; [toMap] turns an org.json object into plain maps and lists. Identity user ids
 * travel as plain strings.
 */
object JsonUtils {

    /**
     * nullSafe wraps the adapter, so JSON null reads as null and a null id writes as JSON null
     * without reaching the adapter.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(IdentityUserId::class.java, IdentityUserIdAdapter().nullSafe())
        .create()

    /** The [json] read as [type]; null for a null, blank or malformed payload. */
    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T? {
        // Only JsonParseException is caught; JsonSyntaxException extends it and is covered too.
        if (json.isNullOrBlank()) return null
        return try {
            gson.fromJson(json, type)
        } catch (e: JsonParseException) {
            null
        }
    }

    /** The [json] read as the generic [type] (a Gson TypeToken's type); null as [fromJson] above. */
    @JvmStatic
    fun fromJson(json: String?, type: Type): Any? {
        if (json.isNullOrBlank()) return null
        return try {
            gson.fromJson<Any?>(json, type)
        } catch (e: JsonParseException) {
            null
        }
    }

    /** Same as [fromJson], for callers that parse. */
    @JvmStatic
    fun <T> parse(json: String?, type: Class<T>): T? = fromJson(json, type)

    /**
     * Uses the same Gson, so an IdentityUserId is written as its plain string value.
     */
    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)

    /** The object's entries, with nested objects and arrays turned into maps and lists. */
    @JvmStatic
    fun toMap(json: JSONObject): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // opt returns the stored value as is; unwrap then converts nested containers.
            map[key] = unwrap(json.opt(key))
        }
        return map
    }

    @JvmStatic
    fun toList(json: JSONArray): List<Any?> = (0 until json.length()).map { unwrap(json.opt(it)) }

    private fun unwrap(value: Any?): Any? = when (value) {
        is JSONObject -> toMap(value)
        is JSONArray -> toList(value)
        // JSONObject.NULL, org.json's marker for JSON null, becomes a Kotlin null.
        JSONObject.NULL -> null
        else -> value
    }

    private class IdentityUserIdAdapter : TypeAdapter<IdentityUserId>() {
        override fun write(out: JsonWriter, value: IdentityUserId) {
            out.value(value.value)
        }

        override fun read(reader: JsonReader): IdentityUserId = when (reader.peek()) {
            // A number token is read as its text, so 42 and "42" give the same id.
            JsonToken.NUMBER, JsonToken.STRING -> IdentityUserId.of(reader.nextString())
            else -> {
                // An object form {"value": "..."} is accepted as well.
                var id = ""
                reader.beginObject()
                while (reader.hasNext()) {
                    // Fields other than "value" are skipped; if "value" appears twice, the last
                    // one wins.
                    if (reader.nextName() == "value") id = reader.nextString() else reader.skipValue()
                }
                reader.endObject()
                IdentityUserId.of(id)
            }
        }
    }
}
