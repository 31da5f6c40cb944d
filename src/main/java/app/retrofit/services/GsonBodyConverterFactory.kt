/*
 * Lets Retrofit turn HTTP bodies into objects and objects into bodies through one shared Gson
 * instance. The Gson adapter for each declared type is looked up once, when Retrofit asks for a
 * converter, and the returned converter reuses it for every call. Responses are read as a
 * character stream and rejected if anything follows the JSON value. Requests are written as a JSON
 * string with a UTF-8 JSON content type.
 */
package app.retrofit.services

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonToken
import java.lang.reflect.Type
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Reads response bodies and writes request bodies as JSON with [gson], for any type.
 */
class GsonBodyConverterFactory(private val gson: Gson) : Converter.Factory() {

    /**
     * Returns a converter for every type, so Retrofit, which uses the first factory that gives
     * one, never reaches any factory added after this one.
     */
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<ResponseBody, Any?> { body ->
            body.use {
                val reader = gson.newJsonReader(it.charStream())
                // A malformed or mistyped body makes the adapter throw, which fails the call.
                val result = adapter.read(reader)
                // Trailing content after the JSON value means the body was not one JSON value.
                if (reader.peek() != JsonToken.END_DOCUMENT) throw JsonIOException("JSON document was not fully consumed.")
                result
            }
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        // The adapter was looked up for this type, so values come in as that type; the cast only
        // lets them pass as Any?.
        @Suppress("UNCHECKED_CAST")
        return Converter<Any?, RequestBody> { value ->
            (adapter as com.google.gson.TypeAdapter<Any?>).toJson(value).toRequestBody(JSON)
        }
    }

    companion object {
        private val JSON = "application/json; charset=UTF-8".toMediaType()
    }
}
