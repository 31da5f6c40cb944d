package com.weldaza.fma.core.data.remote

import android.content.Context
import com.weldaza.fma.R
import org.json.JSONObject
import java.io.IOException
import java.nio.charset.Charset

class StripeKeyManager(private val context: Context) {

    data class KeyInfo(
        val paymentType: String,
        val environment: String,
        val key: String
    )

    /**
     * Parsed once on first use; an unreadable resource or malformed JSON yields an empty list, so
     * every lookup then returns null.
     */
    private val keys: List<KeyInfo> by lazy {
        try {
            val inputStream = context.resources.openRawResource(R.raw.stripe_publishable_keys)

            // Decodes with the device default charset, not a fixed one.
            val jsonString = inputStream.bufferedReader(Charset.defaultCharset()).use { it.readText() }

            val jsonObject = JSONObject(jsonString)

            // Any entry missing paymentType, environment or key throws JSONException and drops all
            // keys, not just that entry.
            val keysArray = jsonObject.getJSONArray("keys")

            (0 until keysArray.length()).map { i ->
                val keyObject = keysArray.getJSONObject(i)
                KeyInfo(
                    paymentType = keyObject.getString("paymentType"),
                    environment = keyObject.getString("environment"),
                    key = keyObject.getString("key")
                )
            }
        } catch (e: IOException) {
            e.printStackTrace()
            emptyList()
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * Finds a publishable key by both payment type and environment, ignoring case
     * @param paymentType The payment type to search for
     * @param environment The environment to search for
     * @return The publishable key if found, null otherwise
     */
    fun findPublishableKey(paymentType: String, environment: String): String? {
        // Returns the first match when several entries share payment type and environment.
        return keys.find {
            it.paymentType.equals(paymentType, ignoreCase = true) &&
                    it.environment.equals(environment, ignoreCase = true)
        }?.key
    }
}
