/*
 * Reports whether MPNS notifications are enabled, read from a development flag on every call.
 */
package com.weldaza.fma.feature.authentication.domain.interactor

import com.weldaza.fma.core.domain.UseCase
import com.weldaza.fma.core.flags.DevelopmentFlags

object GetMpnsNotificationsEnabled : UseCase<Unit, Boolean> {
    override fun invoke(param: Unit?): Boolean = DevelopmentFlags.MPNS_NOTIFICATIONS.isEnabled
}
