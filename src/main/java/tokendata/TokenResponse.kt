package tokendata

import com.google.gson.annotations.SerializedName
import java.util.Calendar

/**
 * The JSON body of an OAuth token reply.
 */
class TokenResponse(
    @SerializedName("access_token")
    val accessToken: String?,
    @SerializedName("expires_in")
    val expiresIn: Int,
    @SerializedName("refresh_token")
    val refreshToken: String?,
    @SerializedName("scope")
    val scope: String?,
    @SerializedName("token_type")
    val tokenType: String?
) {
    /**
     * When the token expires; not part of the JSON, set by whoever reads the reply.
     */
    @Transient
    var expiration: Calendar? = null
}
