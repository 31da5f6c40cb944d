package com.weldaza.fma.feature.home.domain

import app.data.repository.DataSource2
import app.data.repository.GymRepository
import com.weldaza.fma.core.data.cache.CacheResult
import com.weldaza.fma.core.data.cache.HomeModuleCache
import com.weldaza.fma.core.domain.HomeModule
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.book.data.ClassBookingSession
import credentials.CredentialsManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The home modules of a gym as they are cached ([HomeModuleCache]; GetHomeModules loads and stores
 * them). A check-in clears them, so the next load reads the visits anew.
 */
class HomeModuleRepository(
    private val cache: HomeModuleCache,
    private val credentialsManager: CredentialsManager,
    private val session: ClassBookingSession,
) : GymRepository {

    /**
     * The modules cached for [gymId] and [userId]; none otherwise. As GetHomeModules stores them, a
     * family member's are kept under their identity user id, the signed-in client's under the
     * client id at the site.
     */
    override fun getGymSchedules(gymId: Long, userId: IdentityUserId, source: DataSource2): Flow<List<HomeModule>> =
        cache.getAll(
            gymId,
            userId.value.takeIf { it != session.userIdOrNull() } ?: credentialsManager.getSubscriberClientId()?.value.orEmpty(),
        ).map { result ->
            (result as? CacheResult.CacheResultSuccess)?.value.orEmpty()
        }

    override fun clearGyms() = cache.invalidate()
}
