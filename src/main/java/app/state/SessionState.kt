/*
 * Lists nine session phases; Ready carries an optional user id and primary location id, Error
 * carries its cause, and an exhaustive when must handle each one.
 */
package app.state

import com.weldaza.fma.feature.authentication.domain.IdentityUserId

sealed class SessionState {
    object Idle : SessionState()
    object Loading : SessionState()
    object Initializing : SessionState()
    data class Ready(val userId: IdentityUserId?, val primaryLocationId: Int?) : SessionState()
    object LoggedOut : SessionState()
    object SignedOut : SessionState()
    object Refreshing : SessionState()
    object Expired : SessionState()
    data class Error(val cause: Throwable) : SessionState()
}
