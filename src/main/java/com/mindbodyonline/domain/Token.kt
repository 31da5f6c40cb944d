/*
 * Holds the token's fields. Its holder fills in expiration and state afterwards; both start null.
 */
package com.mindbodyonline.domain

import java.util.Calendar

/**
 * A stored OAuth token with its expiration and the state its holder gave it.
 *
 * @property expiresIn lifetime in seconds
 */
class Token(
    val accessToken: String?,
    val tokenType: String?,
    val expiresIn: Int,
    val refreshToken: String?
) {
    var expiration: Calendar? = null

    var state: TokenState? = null

    /**
     * The marks a holder can give the token.
     */
    enum class TokenState {
        VALID,
        EXPIRED,
        INVALID
    }
}
