/*
 * Loads a user's connect profile through the repository, turning the param's local flag into a
 * data source choice.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import app.data.repository.ConnectProfileRepository
import app.data.repository.DataSource2 as DataSource
import com.weldaza.fma.core.domain.ConnectUserProfile
import connectprofile.ConnectUserProfileParam

/**
 * An identity user's connect profile; a local request reads the kept copy, otherwise the
 * repository chooses (kept copy, else the server).
 */
class GetConnectUserProfile(
    private val connectProfileRepository: ConnectProfileRepository,
) {
    /**
     * A local request forces the local source. Passing null leaves the choice to the repository,
     * so the same call may read the kept copy or the server.
     */
    suspend fun fetch(param: ConnectUserProfileParam): ConnectUserProfile =
        connectProfileRepository.getConnectUserProfileSuspend(
            param.identityUserId,
            if (param.isLocal) DataSource.LocalSource else null,
        )
}
