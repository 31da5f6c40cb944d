/*
 * Holds a granted token and answers, from the wall clock, when it expires and whether it is due
 * for a refresh. authTime defaults to construction time, so a token rebuilt from storage keeps its
 * real age only when its saved authTime is passed in.
 */
package com.mindbodyonline.android.auth.okhttp.domain.model

import java.util.concurrent.TimeUnit

/**
 * An OAuth access token as granted by the token endpoint.
 *
 * @property expiresIn lifetime in seconds, counted from [authTime]; null when the grant gave none
 * @property authTime epoch milliseconds at which the token was granted
 */
data class AccessToken(
    val accessToken: String?,
    val expiresIn: Int?,
    val refreshToken: String?,
    val scope: String?,
    val tokenType: String?,
    val authTime: Long = System.currentTimeMillis()
) {
    /**
     * Epoch milliseconds at which the token stops being valid. A token without a lifetime expires
     * at [authTime].
     */
    fun expirationMs(): Long = authTime + TimeUnit.SECONDS.toMillis((expiresIn ?: 0).toLong())

    /**
     * True once the token is expired or will be within [REFRESH_MARGIN_MS].
     */
    fun needsRefresh(): Boolean = System.currentTimeMillis() + REFRESH_MARGIN_MS >= expirationMs()

    /**
     * Example: expiresIn 3600 gives expirationMs authTime plus 3,600,000, so needsRefresh turns
     * true 59 minutes after authTime.
     */
    companion object {
        /**
         * A token this close to its expiration is refreshed ahead, so a request sent with it does
         * not reach the server already expired.
         */
        val REFRESH_MARGIN_MS: Long = TimeUnit.MINUTES.toMillis(1)
    }
}
