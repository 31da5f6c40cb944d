/*
 * Records one ended session with the details needed to log why it ended. It holds the reason, the
 * source, the token's user id and signature, and three Instants: when the token was issued, when
 * it expires and when the logout happened. LogoutSource is sealed, so a when over it covers all
 * four cases. Its response codes and messages are nullable because a failure may come with no
 * reply.
 */
package com.weldaza.fma.core.domain

import com.weldaza.fma.feature.profile.domain.param.LogoutReason
import java.time.Instant

/**
 * A session that ended: why ([reason]), what part of the network stack ended it ([source]), and
 * the details of the token that was in use at that moment.
 */
data class LogoutEvent(
    val reason: LogoutReason,
    val source: LogoutSource,
    val token: TokenDetails,
    val tokenSignature: String,
    val issuedAt: Instant,
    val expiresAt: Instant,
    val loggedOutAt: Instant,
) {
    /** The claims of the token that were in use when the session ended. */
    data class TokenDetails(val userId: String)

    /**
     * The part of the network stack that ended the session, with the failing request and token
     * replies where there were any.
     */
    sealed class LogoutSource {
        /** The session ended without a token to describe. */
        object NoTokenDetails : LogoutSource() {
            /**
             * Gives a fixed name in place of the default object text, which includes a hash code,
             * so logged events read the same on every run.
             */
            override fun toString(): String = "NoTokenDetails"
        }

        /** Refreshing the token failed; [triggeringRequestUrl] is null when the refresh was not set off by a request. */
        data class RefreshFailure(
            val triggeringRequestUrl: String?,
            val triggeringResponseCode: Int?,
            val triggeringResponseMessage: String?,
            val tokenResponseCode: Int?,
            val tokenResponseMessage: String?,
        ) : LogoutSource()

        /** A request was refused for its access token. */
        data class AccessFailure(
            val triggeringRequestUrl: String?,
            val tokenResponseCode: Int?,
            val tokenResponseMessage: String?,
        ) : LogoutSource()

        /** The session ended with no failure; [origin] names what ended it. */
        data class NoFailure(val origin: String) : LogoutSource()
    }
}
