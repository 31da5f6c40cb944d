/*
 * Holds one nullable current ProfileData, saved and read synchronously or watched as a Flow, plus
 * a suspend-loaded identity list with its own clear.
 */
package app.data.repository

import com.weldaza.fma.feature.profile.domain.UserIdentityInfo
import kotlinx.coroutines.flow.Flow

interface UserIdentityRepository {
    fun saveUserIdentity(userIdentityInfo: UserIdentityInfo.ProfileData?)
    suspend fun getUserIdentityList(source: DataSource2?): List<UserIdentityInfo.ProfileData>
    suspend fun clearUserIdentities()
    fun getUserIdentityFlow(): Flow<UserIdentityInfo.ProfileData?>
    fun getUserIdentity(): UserIdentityInfo.ProfileData?
}
