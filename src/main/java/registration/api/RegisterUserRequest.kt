/*
 * Gson request body that registers a device for one platform, with its locale, time zone, token,
 * recipient address, sandbox flag and an optional category list.
 */
package registration.api

import com.google.gson.annotations.SerializedName

data class RegisterUserRequest(
    @SerializedName("applicationId")
    val applicationId: String,
    @SerializedName("deviceLocale")
    val deviceLocale: String,
    @SerializedName("deviceTimeZone")
    val deviceTimeZone: String,
    @SerializedName("deviceToken")
    val deviceToken: String,
    @SerializedName("platform")
    val platform: String,
    @SerializedName("recipientAddress")
    val recipientAddress: RecipientAddress,
    @SerializedName("sandbox")
    val sandbox: Boolean,
    @SerializedName("includedCategories")
    val includedCategories: List<String>?
)
