/*
 * Checks the conversions from TokenResponse to AccessToken and from AccessToken to the stored
 * Token, and when an AccessToken needs refreshing, using times built by utc on one fixed day so
 * whole hours separate them.
 */
package app.auth.token

import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import com.mindbodyonline.domain.Token
import java.util.Calendar
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import tokendata.TokenResponse

class AuthTokenMapperTest {

    private fun utc(hour: Int) = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
        // Clearing first zeroes the milliseconds and every other field, so two calls for the same
        // hour give equal times.
        clear()
        set(2024, Calendar.MARCH, 1, hour, 0, 0)
    }

    @Test
    fun theAuthTimeIsTheExpirationMovedBackByTheLifetime() {
        val response = TokenResponse("at", 3600, "rt", "openid", "Bearer").apply { expiration = utc(12) }

        val token = response.toAccessToken()!!

        // An expiration at hour 12 minus the 3600 s lifetime gives an auth time of hour 11.
        assertEquals(AccessToken("at", 3600, "rt", "openid", "Bearer", utc(11).timeInMillis), token)
        assertNull((null as TokenResponse?).toAccessToken())
        // Without an expiration there is no auth time to work out.
        assertEquals(0L, TokenResponse("at", 3600, null, null, "Bearer").toAccessToken()!!.authTime)
    }

    @Test
    fun theStoredTokenExpiresItsLifetimeAfterTheAuthTime() {
        val stored = AccessToken("at", 3600, "rt", "openid", "Bearer", utc(11).timeInMillis)
            .toToken(Token.TokenState.VALID)

        // The reverse: an auth time at hour 11 plus 3600 s gives an expiration at hour 12.
        assertEquals(utc(12).timeInMillis, stored.expiration!!.timeInMillis)
        assertEquals(3600, stored.expiresIn)
        assertEquals(Token.TokenState.VALID, stored.state)

        // No lifetime is stored as 0, so the token expires at its auth time.
        val noLifetime = AccessToken("at", null, null, null, "Bearer", utc(11).timeInMillis).toToken(Token.TokenState.EXPIRED)
        assertEquals(0, noLifetime.expiresIn)
        assertEquals(utc(11).timeInMillis, noLifetime.expiration!!.timeInMillis)
    }

    @Test
    fun aTokenNeedsRefreshOnlyNearItsExpiration() {
        val now = System.currentTimeMillis()
        // A full hour left needs no refresh; only 30 s of lifetime, an auth time more than an hour
        // ago, or no lifetime at all each needs one.
        assertFalse(AccessToken("at", 3600, null, null, "Bearer", now).needsRefresh())
        assertTrue(AccessToken("at", 30, null, null, "Bearer", now).needsRefresh())
        assertTrue(AccessToken("at", 3600, null, null, "Bearer", now - 3_601_000L).needsRefresh())
        assertTrue(AccessToken("at", null, null, null, "Bearer", now).needsRefresh())
    }
}
