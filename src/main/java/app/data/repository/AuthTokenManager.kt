/*
 * Declares the token and login contract: synchronous token lookup and logout, suspend refresh
 * calls that may throw NoValidTokenException, a suspend login, and login state read either as a
 * one-off value or as a Flow.
 */
package app.data.repository

import app.params.ClassSummary
import com.weldaza.fma.core.domain.service.exception.NoValidTokenException
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import kotlinx.coroutines.flow.Flow

interface AuthTokenManager {
    fun logout()
    fun getAccessToken(): AccessToken?
    @Throws(NoValidTokenException::class)
    suspend fun refreshTokenWithDelegate(refreshToken: String? = null): AccessToken?
    @Throws(NoValidTokenException::class)
    suspend fun refreshToken(refreshToken: String? = null): AccessToken?
    suspend fun login(request: ClassSummary)
    /**
     * Snapshot of login state; isLoggedInFlow emits its changes.
     */
    fun isLoggedIn(): Boolean
    val isLoggedInFlow: Flow<Boolean>
}
