/*
 * Exposes the stored connect user's id as a flow.
 */
package com.weldaza.fma.feature.familyaccounts.domain.interactor

import app.data.repository.ConnectUserProfileStore
import connect.ConnectUserId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The connect user the app acts for, as the selected profile store holds it (null before one is stored). */
class GetSelectedConnectUserId(
    private val connectUserProfileStore: ConnectUserProfileStore,
) {
    /**
     * The flow emits exactly once per collection, reading the store at that moment. Later changes
     * to the store are not pushed.
     */
    fun observe(): Flow<ConnectUserId?> = flow { emit(connectUserProfileStore.getConnectUserProfile()?.id) }
}
