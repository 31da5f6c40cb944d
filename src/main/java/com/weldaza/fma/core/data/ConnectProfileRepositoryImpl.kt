package com.weldaza.fma.core.data

import android.net.Uri
import app.data.repository.ConnectProfileRepository
import app.data.repository.DataSource2 as DataSource
import app.lanriria.ConnectUpdateParams
import app.mapper.toDomainUserProfile
import com.weldaza.fma.core.data.cache.exception.DataNotFoundException
import com.weldaza.fma.core.data.remote.ConnectProfileApi
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.weldaza.fma.core.domain.ConnectUserProfile
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.concurrent.ConcurrentHashMap

/**
 * Connect profiles read from the API and kept in memory per identity user until sign-out.
 * LocalSource answers from the kept copy only, RemoteSource and the cache policies from the API,
 * and no source from the kept copy, else the API.
 */
class ConnectProfileRepositoryImpl(
    private val api: ConnectProfileApi,
    private val environmentManager: EnvironmentManager,
) : ConnectProfileRepository {

    private val profiles = ConcurrentHashMap<IdentityUserId, ConnectUserProfile>()

    private suspend fun fetch(identityUserId: IdentityUserId, keep: Boolean): ConnectUserProfile {
        val profile = api.getConnectProfile(identityUserId.value).toDomainUserProfile(identityUserId)
        if (keep) profiles[identityUserId] = profile
        return profile
    }

    override fun getConnectUserProfile(identityUserId: IdentityUserId, source: DataSource): Flow<ConnectUserProfile> =
        flow { emit(getConnectUserProfileSuspend(identityUserId, source)) }

    /** The web page where the user edits their connect profile, on the identity service. */
    override fun getConnectUri(): Uri? = Uri.parse(environmentManager.identityBaseUrl() + CONNECT_PROFILE_PATH)

    override suspend fun getConnectUserProfileSuspend(identityUserId: IdentityUserId, source: DataSource?): ConnectUserProfile =
        when (source) {
            DataSource.LocalSource -> profiles[identityUserId]
                ?: throw DataNotFoundException("No connect profile kept for $identityUserId")
            DataSource.RemoteSource -> fetch(identityUserId, keep = true)
            is DataSource.CachePolicy -> fetch(identityUserId, keep = !source.skipCaching)
            null -> profiles[identityUserId] ?: fetch(identityUserId, keep = true)
        }

    override suspend fun refreshConnectProfile() {
        profiles.keys.toList().forEach { fetch(it, keep = true) }
    }

    /** Asks for a new verification link; emits once when it has been sent. */
    override fun observeConnectUpdates(params: ConnectUpdateParams): Flow<Unit> = flow {
        val response = api.requestVerificationLink(params.siteId, params.identityUserId)
        if (!response.isSuccessful) throw IllegalStateException("Verification link not sent: HTTP ${response.code()}")
        emit(Unit)
    }

    override suspend fun clearCache() {
        profiles.clear()
    }

    private companion object {
        const val CONNECT_PROFILE_PATH = "Account/Profile"
    }
}
