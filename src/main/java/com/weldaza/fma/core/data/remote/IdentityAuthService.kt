package com.weldaza.fma.core.data.remote

import tokendata.TokenResponse

/**
 * The identity service's token endpoint. Every call sends [baseHeader] as the Authorization
 * header and answers with the granted token; a rejected call throws the HTTP client's error.
 */
interface IdentityAuthService {

    /** Password grant for the app's own API user. */
    suspend fun requestAccessToken(
        baseHeader: String,
        username: String,
        password: String,
        scope: String,
        grantType: String,
    ): TokenResponse

    /** Exchanges an access token for one with [authScope] (token exchange grant). */
    suspend fun exchangeAccessToken(
        baseHeader: String,
        accessToken: String,
        authScope: String,
    ): TokenResponse

    /** A new token for a refresh token. */
    suspend fun refreshAccessToken(
        baseHeader: String,
        refreshToken: String,
        authScope: String,
        grantType: String,
    ): TokenResponse

    /** Signs a client in with their user name and password (password grant). */
    suspend fun loginWithPassword(
        baseHeader: String,
        username: String?,
        password: String?,
        authScope: String,
        grantType: String,
        captchaKey: Long,
    ): TokenResponse
}
