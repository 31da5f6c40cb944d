package app.data.repository

import params.StoreCredentialsParam
import com.weldaza.fma.core.domain.service.exception.NoValidTokenException
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import kotlinx.coroutines.flow.Flow

/**
 * Both refresh calls may throw NoValidTokenException; a null refresh token is a permitted
 * argument.
 */
interface AuthTokenManager {
    fun logout()
    fun getAccessToken(): AccessToken?
    @Throws(NoValidTokenException::class)
    suspend fun refreshTokenWithDelegate(refreshToken: String? = null): AccessToken?
    @Throws(NoValidTokenException::class)
    suspend fun refreshToken(refreshToken: String? = null): AccessToken?
    suspend fun storeCredentials(param: StoreCredentialsParam)
    /**
     * Snapshot of login state; getLoggedInFlow emits its changes.
     */
    fun isLoggedIn(): Boolean
    fun getLoggedInFlow(): Flow<Boolean>
}
