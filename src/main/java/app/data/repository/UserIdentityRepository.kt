package app.data.repository

import com.weldaza.fma.feature.profile.domain.UserIdentity
import kotlinx.coroutines.flow.Flow

/**
 * Saving is synchronous while listing and clearing suspend; getUserIdentity returns null when none
 * is held.
 */
interface UserIdentityRepository {
    fun saveUserIdentity(userIdentityInfo: UserIdentity.Info)
    suspend fun getUserIdentityList(source: DataSource2): List<UserIdentity.Info>
    suspend fun clearUserIdentities()
    fun getUserIdentityFlow(): Flow<UserIdentity.Info>
    fun getUserIdentity(): UserIdentity.Info?
}
