/*
 * Builds the analytics record for a logout from a LogoutEvent. It combines fixed token timing and
 * identity properties with extra properties that depend on the logout source. It passes both a
 * plain and a forced event name, and buildEvent receives the merged property map.
 */
package app.mapper2

import com.weldaza.fma.core.analytics.EventKey
import com.weldaza.fma.core.analytics.ForcedLogoutEventNames
import com.weldaza.fma.core.analytics.LogoutEventNames
import com.weldaza.fma.core.analytics.buildEvent
import com.weldaza.fma.core.domain.LogoutEvent
import com.weldaza.fma.core.domain.LogoutEvent.LogoutSource
import com.weldaza.fma.core.domain.LogoutEvent.LogoutSource.AccessFailure
import com.weldaza.fma.core.domain.LogoutEvent.LogoutSource.NoFailure
import com.weldaza.fma.core.domain.LogoutEvent.LogoutSource.NoTokenDetails
import com.weldaza.fma.core.domain.LogoutEvent.LogoutSource.RefreshFailure
import logs.LogoutEventRecord

/**
 * NoTokenDetails and NoFailure add no properties. The failure variants add only the fields that
 * are non-null, with response codes converted by toInt.
 */
private fun LogoutSource.toTokenProperties(): Map<EventKey, Any> = when (this) {
    NoTokenDetails -> emptyMap()
    is RefreshFailure -> buildMap {
        triggeringRequestUrl?.let {
            put(EventKey("TriggeringRequestUrl"), it)
        }
        triggeringResponseCode?.let {
            put(EventKey("TriggeringResponseCode"), it.toInt())
        }
        triggeringResponseMessage?.let {
            put(EventKey("TriggeringResponseMessage"), it)
        }
        tokenResponseCode?.let {
            put(EventKey("TokenResponseCode"), it.toInt())
        }
        tokenResponseMessage?.let {
            put(EventKey("TokenResponseMessage"), it)
        }
        // Every RefreshFailure gets a TokenType. It is "Refresh" when no triggering request URL
        // was recorded, and "Access" otherwise.
        put(EventKey("TokenType"), if (triggeringRequestUrl == null) "Refresh" else "Access")
    }
    is AccessFailure -> buildMap {
        triggeringRequestUrl?.let {
            put(EventKey("TriggeringRequestUrl"), it)
        }
        tokenResponseCode?.let {
            put(EventKey("TokenResponseCode"), it.toInt())
        }
        tokenResponseMessage?.let {
            put(EventKey("TokenResponseMessage"), it)
        }
    }
    is NoFailure -> emptyMap()
}

fun LogoutEvent.buildLogoutEvent(): LogoutEventRecord {


    // The time between issue and logout, in whole seconds. For example, issued at second 1000 and
    // logged out at second 1600 gives 600. The same value fills both RefreshTokenAge and
    // AccessTokenAge.
    val timeDiff = loggedOutAt.epochSecond - issuedAt.epochSecond
    val logoutName = LogoutEventNames("Logout")
    val forcedLogoutName = ForcedLogoutEventNames("ForcedLogout")

    return buildEvent(
        eventName = logoutName,
        forcedEventName = forcedLogoutName,
        properties = mapOf<EventKey, Any>(
            EventKey("RefreshTokenAge") to timeDiff,
            EventKey("AccessTokenAge") to timeDiff,
            EventKey("TokenUserId") to token.userId,
            EventKey("NetworkStackSource") to source.toString(),
            EventKey("TokenSignature") to tokenSignature,
            EventKey("TokenIssuedAtDate") to issuedAt.toString(),
            EventKey("TokenIssuedAt") to issuedAt.epochSecond,
            EventKey("TokenExpiresAtDate") to expiresAt.toString(),
            EventKey("TokenExpiresAt") to expiresAt.epochSecond,
            EventKey("LoggedOutAt") to loggedOutAt.epochSecond
        ) + source.toTokenProperties()
    )
}
