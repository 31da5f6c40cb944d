/*
 * Reads the remote-config key android_enable_mixpanel as a Boolean to report whether Mixpanel is
 * enabled, ignoring the Unit parameter.
 */
package com.weldaza.fma.core.domain.interactor

import com.weldaza.fma.core.domain.UseCase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class MixpanelEnabledFlag(
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
) : UseCase<Unit, Boolean> {
    override fun invoke(param: Unit?): Boolean {
        return isMixpanelEnabled()
    }

    private fun isMixpanelEnabled() =
        firebaseRemoteConfig.getValue("android_enable_mixpanel").asBoolean()
}
