package app.mapper

import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import java.util.concurrent.TimeUnit
import net.openid.appauth.TokenResponse

fun TokenResponse.toAccessToken(): AccessToken {
    return AccessToken(
        accessToken,
        expiresIn(),
        refreshToken,
        scope,
        tokenType
    )
}

/**
 * Returns the seconds from now until accessTokenExpirationTime, read as epoch millis. A null
 * expiration time gives 0 and a past value gives a negative number. For example, 90000 ms ahead
 * gives 90.
 */
fun TokenResponse.expiresIn(): Int {
    val currentTimeMillis = System.currentTimeMillis()
    val expirationTime = accessTokenExpirationTime?.toLong() ?: currentTimeMillis
    return TimeUnit.MILLISECONDS.toSeconds(expirationTime - currentTimeMillis).toInt()
}
