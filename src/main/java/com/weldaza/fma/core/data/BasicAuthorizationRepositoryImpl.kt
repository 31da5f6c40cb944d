/*
 * Supplies access tokens either from a password-grant request to the identity service or from
 * token storage, depending on the requested data source. Tokens fetched from the network are saved
 * to storage right away, so later LocalSource or null-source calls can reuse them. Any network
 * failure other than cancellation surfaces as NoValidTokenException.
 */
package com.weldaza.fma.core.data

import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.core.data.remote.IdentityAuthService
import com.weldaza.fma.core.domain.service.exception.NoValidTokenException
import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import app.data.repository.DataSource2
import app.data.repository.TokenRepository
import app.auth.token.toAccessToken
import kotlinx.coroutines.CancellationException

internal class BasicAuthorizationRepositoryImpl(
    private val tokenStorage: TokenStorage,
    private val identityAuthService: IdentityAuthService,
    private val environmentManager: EnvironmentManager,
) : TokenRepository {

    /**
     * These are read on every request, so a change of environment in EnvironmentManager applies to
     * the next token request.
     */
    private fun getAuthScope(): String = environmentManager.environment.authScope
    private fun getBaseHeader(): String = environmentManager.environment.baseHeader

    private suspend fun retrieveTokenFromNetwork(): AccessToken {
        return try {
            val token = identityAuthService.requestAccessToken(
                baseHeader = getBaseHeader(),
                username = "YOUR_API_USERNAME",
                password = "YOUR_API_PASSWORD",
                scope = getAuthScope(),
                grantType = "password"
            )
                .toAccessToken()
                .let { checkNotNull(it) }
                .also(tokenStorage::saveToken) // Storing the token after retrieving it from API

            token
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            throw NoValidTokenException(IllegalStateException("No valid token received!", e))
        }
    }

    /**
     * CachePolicy and RemoteSource always request a new token. LocalSource only reads storage and
     * throws IllegalStateException when nothing is stored.
     */
    override suspend fun retrieveToken(source: DataSource2?): AccessToken = when (source) {
        is DataSource2.CachePolicy -> retrieveTokenFromNetwork()
        // CachePolicy is matched by type, so any instance of it goes to the network, while
        // RemoteSource and LocalSource are matched as single values.
        DataSource2.RemoteSource -> retrieveTokenFromNetwork()
        DataSource2.LocalSource -> tokenStorage.getToken() ?: error("No token stored")
        // Without a source, a stored token is preferred over a network request
        null -> tokenStorage.getToken() ?: retrieveTokenFromNetwork()
    }


}
