/*
 * Runs the app's OkHttp token client against a StudioServer started, and pointed to with
 * pointAppHere, before each test and stopped after it. The token URL comes from
 * EnvironmentManager's identity base URL and the account's username and password from the server.
 * The tests cover a password grant followed by a refresh grant used twice, a wrong password whose
 * error body goes through toLoginError, and the API user grant with and without a client id.
 */
package app.auth.okhttp

import androidx.test.ext.junit.runners.AndroidJUnit4
import app.mapper.toLoginError
import app.responses.AccessTokenResult
import backend.StudioServer
import com.google.gson.Gson
import com.mindbodyonline.android.auth.okhttp.data.remote.result.mapper.TokenResponseDeserializer
import com.mindbodyonline.android.auth.okhttp.domain.interactor.result.HttpException
import com.mindbodyonline.android.auth.okhttp.domain.model.ClientConfiguration
import com.mindbodyonline.connect.utils.Endpoint
import com.weldaza.fma.core.data.remote.ApiUserAuthProvider
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.core.data.remote.model.LoginError
import com.weldaza.fma.core.domain.LoginFailure
import grant.TokenGrantRequest
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import serializer.TokenRequestSerializer

/**
 * Signing in against the backend stand-in with the app's token clients: the seeded account gets a token, a
 * wrong password gets the refusal the app maps to its sign-in failure.
 */
@RunWith(AndroidJUnit4::class)
class SignInOverStudioServerTest {

    private lateinit var server: StudioServer
    private val environment = EnvironmentManager(Endpoint.PRODUCTION)
    private val tokenClient = OkHttpTokenClient(OkHttpClient(), TokenRequestSerializer(), TokenResponseDeserializer())

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Called inside each test, after setUp, so the URL is read once pointAppHere has run.
     */
    private fun configuration() =
        ClientConfiguration(Endpoint.PRODUCTION.clientId, "", environment.identityBaseUrl() + "connect/token")

    /**
     * Builds a password grant for the server's username, asking for the production scope that a
     * granted token must carry back.
     */
    private fun passwordGrant(password: String) = TokenGrantRequest(
        "password",
        mapOf("username" to server.username, "password" to password, "scope" to Endpoint.PRODUCTION.authScope),
    )

    @Test
    fun theSeededAccountSignsInAndItsRefreshTokenIsUsedOnce() {
        val signedIn = tokenClient.requestAccessToken(passwordGrant(server.password), configuration()) as AccessTokenResult.Success
        val token = signedIn.accessToken
        assertEquals(3600, token.expiresIn)
        assertEquals("Bearer", token.tokenType)
        assertEquals(Endpoint.PRODUCTION.authScope, token.scope)

        val refresh = TokenGrantRequest("refresh_token", mapOf("refresh_token" to token.refreshToken!!))
        val refreshed = tokenClient.requestAccessToken(refresh, configuration()) as AccessTokenResult.Success
        // The refreshed token differs from the first; the second use of the same refresh token is
        // refused with 400, so each refresh token works for one exchange.
        assertNotEquals(token.accessToken, refreshed.accessToken.accessToken)
        val again = tokenClient.requestAccessToken(refresh, configuration()) as AccessTokenResult.Failure
        assertEquals(400, (again.exception as HttpException).httpCode)
    }

    @Test
    fun aWrongPasswordIsRefusedWithTheErrorTheAppMapsToUnauthorized() {
        val refused = tokenClient.requestAccessToken(passwordGrant("not-the-password"), configuration()) as AccessTokenResult.Failure
        val error = refused.exception as HttpException
        assertEquals(400, error.httpCode)
        assertTrue(error.contentType.contains("json"))
        // The 400 JSON body decodes as a LoginError that toLoginError maps to Unauthorized(0).
        assertEquals(LoginFailure.Unauthorized(0), Gson().fromJson(error.errorBody, LoginError::class.java).toLoginError())
    }

    @Test
    fun theAppsApiUserGrantIsGrantedButAnUnknownClientIsNot() {
        // getTokenRequest with null builds the app's API user grant, which the production client
        // id is allowed.
        val apiGrant = ApiUserAuthProvider(Endpoint.PRODUCTION).getTokenRequest(null)
        assertTrue(tokenClient.requestAccessToken(apiGrant, configuration()) is AccessTokenResult.Success)

        // The same grant with no client id is refused at client authentication with 401, not with
        // the 400 of a refused grant.
        val noClient = ClientConfiguration("", "", configuration().tokenGrantUrl)
        val refused = tokenClient.requestAccessToken(apiGrant, noClient) as AccessTokenResult.Failure
        assertEquals(401, (refused.exception as HttpException).httpCode)
    }
}
