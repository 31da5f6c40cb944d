/*
 * Converts between the token response, AccessToken and Token: the issue time is kept in
 * AccessToken.authTime, and toToken rebuilds the expiration as authTime plus the lifetime in
 * seconds.
 */
package app.auth.token

import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import com.mindbodyonline.domain.Token
import tokendata.TokenResponse
import java.util.Calendar

fun TokenResponse?.toAccessToken(): AccessToken? = this?.run {
    // The auth time is the expiration moved back by the token lifetime.
    val authTime = expiration?.run {
        // For example, an expiration of 12:00:00 with expiresIn 3600 gives an authTime of 11:00:00
        // in epoch millis. A missing expiration gives 0.
        add(Calendar.SECOND, -expiresIn)
        timeInMillis
    } ?: 0L

    AccessToken(
        accessToken,
        expiresIn,
        refreshToken,
        scope,
        tokenType,
        authTime
    )
}

fun AccessToken.toToken(tokenState: Token.TokenState) = Token(
    accessToken,
    tokenType,
    expiresIn ?: 0,
    refreshToken
).apply {
    val cal = Calendar.getInstance().apply {
        timeInMillis = authTime
        add(Calendar.SECOND, expiresIn)
    }
    expiration = cal
    state = tokenState
}
