package com.weldaza.fma.feature.profile.domain.param

/**
 * Why a session ended. Only [UserInitiated] is asked for by the user; every other reason is a
 * forced logout and gets reported as one.
 */
enum class LogoutReason {
    /** The user signed out. */
    UserInitiated,

    /** The app dropped the credentials but kept the cached data. */
    SoftLogout,

    /** The token could not be refreshed. */
    TokenRefreshFailed,

    /** The server refused the access token. */
    AccessDenied,
}
