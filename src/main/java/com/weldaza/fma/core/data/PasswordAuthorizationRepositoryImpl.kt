/*
 * Manages the signed-in session by calling an identity service and keeping the resulting token in
 * TokenStorage. Every request reads the base header and auth scope from the environment manager
 * when it is made. Login, refresh and delegate exchange each save the converted service result,
 * even when it is null, while logout clears storage by saving null. The logged-in check and flow
 * only test whether a token is stored. Login turns Volley failures into HttpException or
 * LoginAttemptException, rethrows cancellation, and wraps other runtime failures in
 * NoValidTokenException.
 */
package com.weldaza.fma.core.data

import com.android.volley.VolleyError
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.core.data.remote.IdentityAuthService
import com.weldaza.fma.core.data.remote.exception.LoginAttemptException
import com.weldaza.fma.core.data.remote.model.LoginError
import com.weldaza.fma.core.domain.service.exception.NoValidTokenException
import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.google.gson.Gson
import com.mindbodyonline.android.auth.okhttp.domain.interactor.result.HttpException
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import app.mapper.toLoginError
import app.params.ClassSummary
import app.data.repository.AuthTokenManager
import app.auth.token.toAccessToken

/**
 * A repository class for handling user authentication, token management, and secure login operations.
 * Utilizes the [EnvironmentManager] to determine the appropriate base header and auth scope
 * for network requests.
 *
 *
 * This repository ensures up-to-date credentials are used for:
 * - User authentication
 * - Token management (storing, retrieving, refreshing)
 * - Secure network operations specific to the current environment
 *
 * @param tokenStorage Interface for secure storage and retrieval of authentication tokens.
 * @param identityAuthService Service responsible for exchanging and refreshing access tokens.
 * @param environmentManager Provides environment-specific configuration, including base header and auth scope.
 * @param gson Used to parse login error responses.
 */
internal class PasswordAuthorizationRepositoryImpl(
    private val tokenStorage: TokenStorage,
    private val identityAuthService: IdentityAuthService,
    private val environmentManager: EnvironmentManager,
    private val gson: Gson
) : AuthTokenManager {

    /**
     * A getter rather than a stored value, so an environment change reaches the next request
     * without rebuilding the repository.
     */
    private val authScope: String
        get() = environmentManager.environment.authScope

    private val baseHeader: String
        get() = environmentManager.environment.baseHeader


    override fun logout() {
        // Saving null is how the session ends; isLoggedIn returns false afterwards.
        tokenStorage.saveToken(null)
    }

    override fun getAccessToken(): AccessToken? {
        return tokenStorage.getToken()
    }

    override suspend fun refreshTokenWithDelegate(refreshTokenValue: String?): AccessToken {
        // When no value is passed, the stored token's access token, not its refresh token, is sent
        // for exchange; if neither exists, NoValidTokenException is thrown before any network
        // call.
        val refreshToken = refreshTokenValue
            ?: tokenStorage.getToken()?.accessToken
            ?: throw NoValidTokenException(IllegalStateException("No token stored"))

        val token = identityAuthService.exchangeAccessToken(
            baseHeader = baseHeader,
            accessToken = refreshToken,
            authScope = authScope,
        ).toAccessToken()

        // The save happens before the null check, so a null conversion result clears the stored
        // token and then the method throws.
        tokenStorage.saveToken(token)
        return token ?: throw NoValidTokenException(IllegalStateException("No token stored"))
    }

    override suspend fun refreshToken(refreshTokenValue: String?): AccessToken {
        // Unlike the delegate exchange, this falls back to the stored token's refresh token.
        val refreshToken = refreshTokenValue
            ?: tokenStorage.getToken()?.refreshToken
            ?: throw NoValidTokenException(IllegalStateException("No token stored"))

        val token = identityAuthService.refreshAccessToken(
            baseHeader = baseHeader,
            refreshToken = refreshToken,
            authScope = authScope,
            grantType = "refresh_token",
        ).toAccessToken()

        tokenStorage.saveToken(
            token
        )

        return token ?: throw NoValidTokenException(IllegalStateException("No token stored"))
    }

    override suspend fun login(request: ClassSummary) {
        try {
            // The request's code, description and timestamp are sent as username, password and
            // captcha key, in that order.
            val token = identityAuthService.loginWithPassword(
                baseHeader = baseHeader,
                username = request.getCode(),
                password = request.getDescription(),
                authScope = authScope,
                grantType = "password",
                captchaKey = request.getTimestamp()
            ).toAccessToken()

            tokenStorage.saveToken(token)

        } catch (e: VolleyError) {
            // With no network response, the failure becomes an HttpException with status 0, an
            // empty content type and the Volley message as body.
            val ex = when (val networkResponse = e.networkResponse) {
                null -> {
                    HttpException(
                        0,
                        "",
                        e.message ?: ""
                    )
                }

                else -> {
                    val bodyStr = networkResponse.data?.toString(Charsets.UTF_8)
                    val code = networkResponse.statusCode
                    val contentType = networkResponse.headers?.get("Content-Type") ?: "text/plain"
                    // Only a client error with a JSON content type is parsed, e.g. 401 with
                    // application/json; a 500, or a 400 with text/html, keeps the raw body in an
                    // HttpException.
                    if (bodyStr != null
                        && code in 400..499
                        && contentType.contains("json")
                    ) {
                        // Gson returns null for an empty body, which falls back to a plain
                        // HttpException below.
                        val loginError = gson.fromJson(bodyStr, LoginError::class.java)
                        when (loginError) {
                            null -> {
                                HttpException(
                                    code,
                                    contentType,
                                    bodyStr
                                )
                            }

                            else -> {
                                LoginAttemptException(
                                    loginError = loginError.toLoginError(),
                                    cause = e
                                )
                            }
                        }
                    } else {
                        HttpException(
                            code,
                            contentType,
                            bodyStr ?: ""
                        )
                    }
                }
            }
            // Exceptions thrown from this handler are not caught by the sibling catch clauses
            // below.
            throw ex
        } catch (e: CancellationException) {
            // CancellationException is a RuntimeException, so this clause must stay above the next
            // one, or coroutine cancellation would be rewrapped as a token failure.
            throw e
        } catch (e: RuntimeException) {
            // Covers runtime failures from the service call, token conversion or storage.
            throw NoValidTokenException(
                cause = IllegalStateException("No valid token received!", e)
            )
        }
    }

    override fun isLoggedIn(): Boolean {
        // Only checks that a token is stored, not whether it has expired.
        return tokenStorage.getToken() != null
    }

    /**
     * Emits whenever the storage flow emits, mapping each token to whether it is non-null.
     */
    override val isLoggedInFlow: Flow<Boolean>
        get() = tokenStorage.tokenFlow.map { it != null }
}
