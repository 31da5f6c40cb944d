/*
 * Gson model of the registration reply, with dates kept as unparsed strings and every field a
 * mutable var.
 */
package registration.api

import com.google.gson.annotations.SerializedName

data class RegisterUserResponse(

    @SerializedName("creationDate")
    var creationDate: String,

    @SerializedName("expirationDate")
    var expirationDate: String,

    @SerializedName("mobileUserId")
    var mobileUserId: String
)
