/*
 * Holds a single ConnectUserProfile behind a nullable getter and a non-null setter.
 */
package app.data.repository

import com.weldaza.fma.core.domain.ConnectUserProfile

interface ConnectUserProfileStore {
    fun getConnectUserProfile(): ConnectUserProfile?
    fun setConnectUserProfile(connectUserProfile: ConnectUserProfile)
}
