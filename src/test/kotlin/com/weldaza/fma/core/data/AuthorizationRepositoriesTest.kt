/*
 * Tests the two authorization repositories with an in-memory token store and a fake identity
 * service. MemoryTokenStorage keeps the token in a StateFlow, so isLoggedInFlow can observe it.
 * FakeIdentityService records each call as a string and then returns a fixed token response or
 * throws the configured failure. The tests check when a repository reads storage instead of
 * calling the service, that fetched tokens are saved, and how failures become
 * NoValidTokenException, LoginAttemptException or HttpException.
 */
package com.weldaza.fma.core.data

import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.repository.DataSource2
import app.params.ClassSummary
import com.android.volley.NetworkResponse
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.mindbodyonline.android.auth.okhttp.domain.interactor.result.HttpException
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import com.mindbodyonline.connect.utils.Endpoint
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.core.data.remote.IdentityAuthService
import com.weldaza.fma.core.data.remote.exception.LoginAttemptException
import com.weldaza.fma.core.domain.LoginFailure
import com.weldaza.fma.core.domain.service.exception.NoValidTokenException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import tokendata.TokenResponse

@RunWith(AndroidJUnit4::class)
class AuthorizationRepositoriesTest {

    private class MemoryTokenStorage(initial: AccessToken? = null) : TokenStorage {
        /**
         * getToken and saveToken both go through this flow, so a save is visible at once to
         * anything collecting tokenFlow.
         */
        override val tokenFlow = MutableStateFlow(initial)
        override fun getToken(): AccessToken? = tokenFlow.value
        override fun saveToken(token: AccessToken?) {
            tokenFlow.value = token
        }
    }

    /** Records every call as "name:argument,argument" and answers with [reply] or throws [failure]. */
    private class FakeIdentityService : IdentityAuthService {
        val calls = mutableListOf<String>()
        /**
         * The default reply is the "fresh" token; tests only set failure, which wins because it is
         * thrown before reply is read.
         */
        var reply: TokenResponse? = TokenResponse("fresh", 3600, "fresh-refresh", "scope", "Bearer")
        var failure: Throwable? = null

        private fun answer(call: String): TokenResponse {
            calls += call
            // The call is recorded before any throw, so failed calls still appear in calls.
            failure?.let { throw it }
            return reply!!
        }

        /**
         * Each override records only what a test checks: request keeps the base header, scope and
         * grant type but leaves out the credentials.
         */
        override suspend fun requestAccessToken(baseHeader: String, username: String, password: String, scope: String, grantType: String) =
            answer("request:$baseHeader,$scope,$grantType")

        override suspend fun exchangeAccessToken(baseHeader: String, accessToken: String, authScope: String) =
            answer("exchange:$accessToken,$authScope")

        override suspend fun refreshAccessToken(baseHeader: String, refreshToken: String, authScope: String, grantType: String) =
            answer("refresh:$refreshToken,$grantType")

        override suspend fun loginWithPassword(
            baseHeader: String, username: String?, password: String?, authScope: String, grantType: String, captchaKey: Long,
        ) = answer("login:$grantType")
    }

    /**
     * The stored token and the fake's reply differ in both tokens, so a test can tell which source
     * a result came from.
     */
    private val stored = AccessToken("stored", 3600, "stored-refresh", "scope", "Bearer")
    private val environment = EnvironmentManager(Endpoint.STAGING)
    private val identity = FakeIdentityService()

    @Test
    fun basicTokenPrefersStorageWithoutASourceAndFetchesAndStoresOtherwise() = runBlocking<Unit> {
        val storage = MemoryTokenStorage(stored)
        val repository = BasicAuthorizationRepositoryImpl(storage, identity, environment)

        // With null or LocalSource and a stored token, the repository returns the stored instance
        // itself and makes no service call.
        assertSame(stored, repository.retrieveToken(null))
        assertSame(stored, repository.retrieveToken(DataSource2.LocalSource))
        assertEquals(emptyList<String>(), identity.calls)

        // RemoteSource asks the service with the password grant, using the staging base header and
        // scope, and saves the result.
        val fetched = repository.retrieveToken(DataSource2.RemoteSource)
        assertEquals("fresh", fetched.accessToken)
        assertEquals(fetched, storage.getToken())
        assertEquals(listOf("request:${Endpoint.STAGING.baseHeader},${Endpoint.STAGING.authScope},password"), identity.calls)
    }

    @Test
    fun basicTokenErrorPaths() {
        val repository = BasicAuthorizationRepositoryImpl(MemoryTokenStorage(), identity, environment)
        // LocalSource with an empty store throws IllegalStateException instead of falling back to
        // the service.
        assertThrows(IllegalStateException::class.java) { runBlocking { repository.retrieveToken(DataSource2.LocalSource) } }

        val offline = IllegalStateException("offline")
        identity.failure = offline
        // With no source and no stored token, the repository calls the service; its failure
        // arrives two levels down, under NoValidTokenException and one more wrapping cause.
        val thrown = assertThrows(NoValidTokenException::class.java) { runBlocking { repository.retrieveToken(null) } }
        assertSame(offline, thrown.cause?.cause)
    }

    @Test
    fun refreshUsesTheStoredRefreshTokenAndAFailedMappingLogsOut() = runBlocking<Unit> {
        val storage = MemoryTokenStorage(stored)
        val repository = PasswordAuthorizationRepositoryImpl(storage, identity, environment, Gson())
        assertTrue(repository.isLoggedInFlow.first())

        // refreshToken sends the stored refresh token with the refresh_token grant and saves the
        // new token.
        assertEquals("fresh", repository.refreshToken(null).accessToken)
        assertEquals("refresh:stored-refresh,refresh_token", identity.calls.last())
        assertEquals("fresh", storage.getToken()?.accessToken)

        // The delegate exchange is keyed on the stored access token.
        repository.refreshTokenWithDelegate(null)
        // The exchanged token is "fresh" because the refresh just before replaced the stored one.
        assertEquals("exchange:fresh,${Endpoint.STAGING.authScope}", identity.calls.last())

        // After logout the store is empty, so a refresh has no refresh token and throws
        // NoValidTokenException.
        repository.logout()
        assertFalse(repository.isLoggedIn())
        assertThrows(NoValidTokenException::class.java) { runBlocking { repository.refreshToken(null) } }
    }

    /**
     * Builds a VolleyError whose NetworkResponse carries the status and body, plus a Content-Type
     * header unless contentType is null.
     */
    private fun volleyError(code: Int, contentType: String?, body: String) = VolleyError(
        NetworkResponse(code, body.toByteArray(), false, 0L, contentType?.let { listOf(com.android.volley.Header("Content-Type", it)) } ?: emptyList()),
    )

    @Test
    fun refusedLoginsBecomeDomainErrors() {
        val repository = PasswordAuthorizationRepositoryImpl(MemoryTokenStorage(), identity, environment, Gson())
        fun loginFailure(): Throwable = assertThrows(Exception::class.java) { runBlocking { repository.login(ClassSummary()) } }

        // A 4xx answer whose JSON body names a known type becomes a LoginAttemptException carrying
        // the matching LoginFailure.
        identity.failure = volleyError(401, "application/problem+json", """{"type":"account-locked"}""")
        assertEquals(LoginFailure.AccountLocked, (loginFailure() as LoginAttemptException).loginError)

        identity.failure = volleyError(400, "application/json", """{"type":"migration-required","username":"ann","countryCode":"CA"}""")
        // Fields missing from the body, here the first and last names, come back as empty strings,
        // and countryCode fills region.
        assertEquals(
            LoginFailure.MigrationRequired(username = "ann", firstName = "", lastName = "", region = "CA"),
            (loginFailure() as LoginAttemptException).loginError,
        )

        // A 5xx status is not read as a login failure even when the type is known; it stays an
        // HttpException carrying the status.
        identity.failure = volleyError(503, "application/json", """{"type":"account-locked"}""")
        val serverError = loginFailure() as HttpException
        assertEquals(503, serverError.httpCode)

        // Without a Content-Type header, the error is reported as text/plain with the raw body.
        identity.failure = volleyError(400, null, "bad request")
        val plain = loginFailure() as HttpException
        assertEquals("text/plain", plain.contentType)
        assertEquals("bad request", plain.errorBody)

        // A VolleyError with no network response is reported with status 0.
        identity.failure = VolleyError("no connection")
        assertEquals(0, (loginFailure() as HttpException).httpCode)

        // Any other exception becomes NoValidTokenException, and no access token is left
        // afterwards.
        identity.failure = IllegalStateException("broken")
        assertTrue(loginFailure() is NoValidTokenException)
        assertNull(repository.getAccessToken())
    }
}
