/*
 * Resolves the connect user profile of the currently selected user, either once through a
 * suspending fetch or as a flow that refetches whenever the selected identity changes. A separate
 * method reads the profile already held in the store without fetching.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.ConnectUserProfile
import com.weldaza.fma.core.domain.FlowUseCase
import connectprofile.ConnectUserProfileParam
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest
import app.data.repository.ConnectUserProfileStore
import app.data.repository.DataSource2 as DataSource

/**
 *  [GetSelectedConnectUserProfile]
 *  Returns the connectUserProfile for the selected user
 */
class GetSelectedConnectUserProfile(
    private val getConnectUserProfile: GetConnectUserProfile,
    private val getSelectedUserIdentityInfo: GetSelectedUserIdentityInfo,
    private val selectedUserConnectProfileRepository: ConnectUserProfileStore
): FlowUseCase<DataSource?, ConnectUserProfile?> {

    /**
     * Returns null when there is no selected identity or it has no id; otherwise it fetches,
     * requesting local data only when param is LocalSource (null or any other source gives false).
     */
    suspend fun fetchConnectUserProfile(param: DataSource? = null): ConnectUserProfile? {
        val userInfo = getSelectedUserIdentityInfo() ?: return null
        val selectedUserId = userInfo.id ?: return null
        return getConnectUserProfile.fetch(
            ConnectUserProfileParam(selectedUserId, param == DataSource.LocalSource)
        )
    }

    /**
     * Reads the store synchronously; it neither consults the selected identity nor triggers a
     * fetch.
     */
    fun getSelectedUserProfile(): ConnectUserProfile? {
        return selectedUserConnectProfileRepository.getConnectUserProfile()
    }

    override operator fun invoke(param: DataSource?): Flow<ConnectUserProfile?> {
        // transformLatest cancels an in-progress fetch when a new identity is emitted, so
        // collectors only see the profile for the latest selection, and a null identity emits a
        // single null.
        return getSelectedUserIdentityInfo.asFlow().transformLatest { userInfo ->
            val result = userInfo?.let {
                flowOf(getConnectUserProfile.fetch(
                    ConnectUserProfileParam(it.id, param == DataSource.LocalSource)
                ))
            }
            emitAll(result ?: flowOf(null))
        }
    }
}
