/*
 * Runs InitializeApplicationData directly against fakes and checks the SessionState each start
 * yields. FakeTokens stands in for the token manager: a stored token plus a lambda that decides
 * each refresh outcome and records the refresh token passed in. siteSettings answers only for site
 * 5001. run() builds a fresh interactor per call with Unconfined dispatchers and a fixed version
 * state, so the suspend call finishes inside runBlocking. The credentials and gym-id storage are
 * real, app-backed instances, so values stored by one call are seen by the next.
 */
package com.weldaza.fma.feature.splash.domain.interactor

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.repository.AuthTokenManager
import app.data.repository.DataSource2
import app.data.repository.SiteSettingsRepository
import app.params.ClassSummary
import app.state.SessionState
import com.android.volley.NetworkResponse
import com.android.volley.NoConnectionError
import com.android.volley.ServerError
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import com.weldaza.fma.core.domain.Appointment2
import com.weldaza.fma.core.domain.WapVersionStateEntity
import com.weldaza.fma.core.domain.service.exception.NoValidTokenException
import com.weldaza.fma.core.functional.DispatcherProvider
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.location.domain.interactor.SaveSelectedGymId
import credentials.CredentialsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.io.IOException
import storage.SharedPreferencesGymIdStorage
import java.util.Base64

/**
 * The session start's outcomes: signed out, ready (with the token's user and the selected
 * location), renewed, signed out by the server, failed. A gym request (the pickers') is SignInTest's.
 */
@RunWith(AndroidJUnit4::class)
class InitializeApplicationDataTest {

    private val credentials = CredentialsManager.getInstance(ApplicationProvider.getApplicationContext())
    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private val gymIds = SharedPreferencesGymIdStorage(
        ApplicationProvider.getApplicationContext<android.content.Context>().getSharedPreferences("gym-ids", 0)
    )
    /**
     * Unconfined runs all dispatched work on the calling thread, here runBlocking's, so no real
     * threading is involved.
     */
    private val dispatchers = DispatcherProvider(Dispatchers.Unconfined, Dispatchers.Unconfined, Dispatchers.Unconfined)

    /**
     * Builds an unsigned token from base64url parts without padding, as JWT uses, carrying only a
     * sub claim. sub "user-77" is the IdentityUserId the interactor reports in Ready.
     */
    private fun jwt(sub: String): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        return encoder.encodeToString("{\"alg\":\"none\"}".toByteArray()) + "." +
            encoder.encodeToString("{\"sub\":\"$sub\"}".toByteArray()) + ".sig"
    }

    /**
     * expiresIn 3600 with authTime now makes the token valid. authTime 0L puts its start at the
     * epoch, so it is long past due and the start must renew it. "refresh-1" is the refresh token
     * recorded in refreshedWith.
     */
    private fun token(sub: String = "user-77", expiresIn: Int = 3600, authTime: Long = System.currentTimeMillis()) =
        AccessToken(jwt(sub), expiresIn, "refresh-1", "openid", "Bearer", authTime)

    /**
     * A refresh records the token it was given and stores whatever onRefresh returns, including
     * null. If onRefresh throws, the stored token is left as it was. logout clears it, which is
     * how "dropped" is observed.
     */
    private class FakeTokens(var stored: AccessToken?, val onRefresh: (String?) -> AccessToken?) : AuthTokenManager {
        val refreshedWith = mutableListOf<String?>()
        override fun logout() { stored = null }
        override fun getAccessToken(): AccessToken? = stored
        // Routes through refreshToken, so refreshes via either entry point are recorded.
        override suspend fun refreshTokenWithDelegate(refreshToken: String?): AccessToken? = refreshToken(refreshToken)
        override suspend fun refreshToken(refreshToken: String?): AccessToken? {
            refreshedWith += refreshToken
            return onRefresh(refreshToken).also { stored = it }
        }
        override suspend fun login(request: ClassSummary) = throw UnsupportedOperationException()
        override fun isLoggedIn(): Boolean = stored != null
        override val isLoggedInFlow: Flow<Boolean> = MutableStateFlow(stored != null)
    }

    /** Site 5001's named settings, as the site settings API gives them; other sites have none. */
    private val siteSettings = object : SiteSettingsRepository {
        // Any other site throws IOException, which the 5002 case uses to cover settings that
        // cannot be fetched.
        override suspend fun getSiteSettings(siteId: String, source: DataSource2): List<Appointment2> =
            if (siteId != "5001") throw IOException("no site $siteId")
            else listOf(Appointment2.PendingChangeUpdate(siteId, "StudioLocale", "en-US"), Appointment2.PendingChangeUpdate(siteId, "StudioCountryCode", "US"))
        override fun getSiteSettingsFlow(siteId: String, source: DataSource2?) = flowOf(emptyList<Appointment2>())
    }

    private fun run(
        tokens: AuthTokenManager,
        params: InitializeApplicationData.Params,
        version: WapVersionStateEntity = WapVersionStateEntity.VERSION_ACTIVE,
    ) = runBlocking { InitializeApplicationData(credentials, tokens, SaveSelectedGymId(gymIds), siteSettings, dispatchers) { version }(params) }

    @Test
    fun withoutATokenTheStartIsSignedOut() {
        // The refresh lambda throws if called, proving a start without a token never tries to
        // refresh.
        val state = run(FakeTokens(null) { error("no refresh expected") }, InitializeApplicationData.Params.Start())
        assertEquals(SessionState.SignedOut, state)
    }

    @Test
    fun aValidTokenIsReadyWithItsUserAndTheSelectedLocation() {
        // The location id "2" stored here comes back as the 2 in Ready.
        credentials.storeSite("5001", "2", null, null)
        val tokens = FakeTokens(token()) { error("no refresh expected") }
        val state = run(tokens, InitializeApplicationData.Params.Start())
        assertEquals(SessionState.Ready(IdentityUserId("user-77"), 2), state)
        assertTrue(tokens.refreshedWith.isEmpty())
        // The site's settings become the location settings the screens read (the FTC audit goes by its country).
        assertEquals("US", credentials.getLocationSettings()!!.country)
        assertEquals("en-US", credentials.getLocationSettings()!!.locale)

        // A site whose settings can't be had starts all the same, with no location settings.
        credentials.storeSite("5002", "2", null, null)
        // Storing site 5002 replaces the selected site, and the failed settings fetch clears the
        // location settings rather than keeping 5001's.
        assertEquals(SessionState.Ready(IdentityUserId("user-77"), 2), run(tokens, InitializeApplicationData.Params.Start()))
        assertEquals(null, credentials.getLocationSettings())
    }

    @Test
    fun aDueTokenOrARefreshStartRenewsTheToken() {
        val expired = FakeTokens(token(authTime = 0L)) { token(sub = "user-78") }
        // The expired token is renewed once with "refresh-1", and the user comes from the new
        // token's sub, "user-78".
        assertEquals(IdentityUserId("user-78"), (run(expired, InitializeApplicationData.Params.Start()) as SessionState.Ready).userId)
        assertEquals(listOf<String?>("refresh-1"), expired.refreshedWith)

        val forced = FakeTokens(token()) { token() }
        // refresh = true forces one renewal even though the token is still valid.
        run(forced, InitializeApplicationData.Params.Start(refresh = true))
        assertEquals(1, forced.refreshedWith.size)
    }

    @Test
    fun aRefusedRenewalMeansTheServerSignedTheUserOut() {
        // A NoValidTokenException, a null token and an HTTP 400 ServerError all count as the
        // server refusing the session.
        val refused = FakeTokens(token(authTime = 0L)) { throw NoValidTokenException() }
        assertEquals(SessionState.LoggedOut, run(refused, InitializeApplicationData.Params.Start()))
        val empty = FakeTokens(token(authTime = 0L)) { null }
        assertEquals(SessionState.LoggedOut, run(empty, InitializeApplicationData.Params.Start()))
        val invalidGrant = FakeTokens(token(authTime = 0L)) {
            throw ServerError(NetworkResponse(400, ByteArray(0), false, 0L, emptyList()))
        }
        assertEquals(SessionState.LoggedOut, run(invalidGrant, InitializeApplicationData.Params.Start()))
        // The refused token is dropped, so the next start is signed out instead of trying it again.
        assertNull(refused.stored)
        // The same fake is reused: its token was dropped by the refusal, so this start finds no
        // token.
        assertEquals(SessionState.SignedOut, run(invalidGrant, InitializeApplicationData.Params.Start()))
    }

    @Test
    fun aFailedRenewalIsAnError() {
        val failure = IOException("offline")
        // An IOException, a NoConnectionError and an HTTP 503 ServerError each end in Error
        // carrying that same exception, unlike the 400 case, which signs the user out.
        val state = run(FakeTokens(token(authTime = 0L)) { throw failure }, InitializeApplicationData.Params.Start())
        assertEquals(SessionState.Error(failure), state)
        val noConnection = NoConnectionError()
        val offline = run(FakeTokens(token(authTime = 0L)) { throw noConnection }, InitializeApplicationData.Params.Start())
        assertEquals(SessionState.Error(noConnection), offline)
        val serverDown = ServerError(NetworkResponse(503, ByteArray(0), false, 0L, emptyList()))
        assertEquals(SessionState.Error(serverDown), run(FakeTokens(token(authTime = 0L)) { throw serverDown }, InitializeApplicationData.Params.Start()))
    }

    @Test
    fun aDeprecatedVersionOffersTheUpdateOnceAndAnObsoleteOneRequiresIt() {
        val tokens = FakeTokens(token()) { token() }
        val deprecated = WapVersionStateEntity.VERSION_DEPRECATED
        // A deprecated version on a plain start yields Refreshing, which is the offer of the
        // update.
        assertEquals(SessionState.Refreshing, run(tokens, InitializeApplicationData.Params.Start(), deprecated))
        // Declined, the launcher starts again with refresh: the session goes on instead of offering it again.
        assertTrue(run(tokens, InitializeApplicationData.Params.Start(refresh = true), deprecated) is SessionState.Ready)
        val obsolete = WapVersionStateEntity.VERSION_OBSOLETE
        // An obsolete version yields Expired even on a refresh start, so declining the update
        // cannot bypass it.
        assertEquals(SessionState.Expired, run(tokens, InitializeApplicationData.Params.Start(refresh = true), obsolete))
    }
}
