package app.data.repository

import android.net.Uri
import app.lanriria.ConnectUpdateParams
import com.weldaza.fma.core.domain.ConnectUserProfile
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import kotlinx.coroutines.flow.Flow

interface ConnectProfileRepository {
    /**
     * Fetch connect user profile.
     *
     * @param identityUserId - identity user id.
     * @return A flow that emits the connect user profile.
     */
    fun getConnectUserProfile(identityUserId: IdentityUserId, source: DataSource2): Flow<ConnectUserProfile>

    /**
     * Get the connect uri.
     */
    fun getConnectUri(): Uri?

    /**
     * Fetch connect user profile.
     *
     * @param identityUserId - identity user id.
     * @return The connect user profile.
     */
    suspend fun getConnectUserProfileSuspend(identityUserId: IdentityUserId, source: DataSource2? = null): ConnectUserProfile

    /**
     * Refresh the connect profile.
     */
    suspend fun refreshConnectProfile()

    /**
     * Observe connect updates.
     */
    fun observeConnectUpdates(params: ConnectUpdateParams): Flow<Unit>

    /**
     * Drop the connect profiles kept for the signed-in user.
     */
    suspend fun clearCache()
}
