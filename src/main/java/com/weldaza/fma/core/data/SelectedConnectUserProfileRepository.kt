/*
 * Holds one connect profile in a single field: a set replaces the previous value, and a get
 * returns null until the first set.
 */
package com.weldaza.fma.core.data

import app.data.repository.ConnectUserProfileStore
import com.weldaza.fma.core.domain.ConnectUserProfile

/**
 * The connect profile of the user the app acts for, kept in memory while the app runs.
 */
class SelectedConnectUserProfileRepository : ConnectUserProfileStore {
    /**
     * Volatile makes a profile set on one thread visible to a get on any other thread without
     * locking.
     */
    @Volatile
    private var connectUserProfile: ConnectUserProfile? = null

    override fun getConnectUserProfile(): ConnectUserProfile? = connectUserProfile

    override fun setConnectUserProfile(connectUserProfile: ConnectUserProfile) {
        this.connectUserProfile = connectUserProfile
    }
}
