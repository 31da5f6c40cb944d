/*
 * Gson payloads naming who receives a registration: a consumer, identified by site and client ID,
 * or a gym, identified by site and gym ID.
 */
package registration.api

import com.google.gson.annotations.SerializedName

sealed class RecipientAddress {

    data class ConsumerRecipientAddress(
        @SerializedName("siteId")
        val siteId: Int,
        @SerializedName("clientId")
        val clientId: Int

    ) : RecipientAddress() {

        @SerializedName("recipientType")
        private val recipientType: String = "branded.consumer.legacy"
    }

    data class WapRecipientAddress(
        @SerializedName("siteId")
        val siteId: Int,
        @SerializedName("wapGymId")
        val wapGymId: Int

    ) : RecipientAddress() {

        @SerializedName("recipientType")
        private val recipientType: String = "branded.wapgym.legacy"
    }
}
