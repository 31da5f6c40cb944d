/*
 * Holds the outcome of obtaining an access token: either a Success carrying the token or a Failure
 * carrying the exception.
 */
package app.responses

import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken

sealed class AccessTokenResult {
    class Success(val accessToken: AccessToken) : AccessTokenResult()
    class Failure(val exception: Exception) : AccessTokenResult()

    companion object Factory {
        fun failure(error: Exception) : AccessTokenResult = Failure(error)
    }
}
