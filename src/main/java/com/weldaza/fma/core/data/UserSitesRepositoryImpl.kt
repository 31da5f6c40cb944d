/*
 * Chooses between the DAO and a server fetch according to the data source, and writes a fetched
 * list back through replaceAll when asked. It then maps the sites to ClientProfile values and
 * emits them as one list per collection.
 */
package com.weldaza.fma.core.data

import app.data.repository.ContractRepository
import app.data.repository.DataSource2 as DataSource
import app.mapper2.toDomain
import com.mindbodyonline.domain.UserSite
import com.weldaza.fma.core.data.cache.UserSiteDao
import com.weldaza.fma.core.data.remote.UserSiteService
import com.weldaza.fma.core.domain.ClientProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The signed-in user's sites: fetched from the server and kept in [UserSiteDao]. As the other
 * repositories read [DataSource]: RemoteSource answers from what is kept, LocalSource and a
 * CachePolicy fetch (and keep, unless skipCaching), null reads what is kept and fetches when empty.
 */
class UserSitesRepositoryImpl(
    private val userSiteService: UserSiteService,
    private val userSiteDao: UserSiteDao,
) : ContractRepository {

    /**
     * The DAO is written only after the fetch returns. A failed fetch throws and leaves the stored
     * sites as they were.
     */
    private suspend fun fetch(keep: Boolean): List<UserSite> =
        userSiteService.fetchUserSites().also { if (keep) userSiteDao.replaceAll(it) }

    override fun getContracts(source: DataSource?): Flow<List<ClientProfile>> = flow {
        val sites = when (source) {
            DataSource.RemoteSource -> userSiteDao.getAll()
            DataSource.LocalSource -> fetch(keep = true)
            is DataSource.CachePolicy -> fetch(keep = !source.skipCaching)
            // If the DAO holds no sites, this fetches and stores them, so the server is asked only
            // while the store is empty.
            null -> userSiteDao.getAll().ifEmpty { fetch(keep = true) }
        }
        emit(sites.map { it.toDomain() })
    }
}
