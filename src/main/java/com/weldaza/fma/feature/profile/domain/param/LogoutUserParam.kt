/*
 * Bundles why and from where a logout happens, plus a callback that defaults to a no-op.
 */
package com.weldaza.fma.feature.profile.domain.param

import com.weldaza.fma.core.domain.LogoutEvent

data class LogoutUserParam(
    val reason: LogoutReason,
    val logoutSource: LogoutEvent.LogoutSource,
    val afterLogout: () -> Unit = {}
)
