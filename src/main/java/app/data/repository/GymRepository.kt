/*
 * Streams home modules for a gym and user from a required source; clearGyms does not suspend.
 */
package app.data.repository

import com.weldaza.fma.core.domain.HomeModule
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import kotlinx.coroutines.flow.Flow

interface GymRepository {
    fun getGymSchedules(gymId: Long, userId: IdentityUserId, source: DataSource2): Flow<List<HomeModule>>

    fun clearGyms()
}
