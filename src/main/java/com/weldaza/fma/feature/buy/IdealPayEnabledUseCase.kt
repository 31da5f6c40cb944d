/*
 * Reports whether the android_enable_ideal_pay remote-config flag is on, reading it fresh on every
 * invoke.
 */
package com.weldaza.fma.feature.buy

import com.weldaza.fma.core.domain.UseCase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import flags.get

class IdealPayEnabledUseCase(private val firebaseRemoteConfig: FirebaseRemoteConfig) : UseCase<Unit, Boolean> {

    private val isIdealPayEnabled: Boolean
        get() = get(firebaseRemoteConfig, "android_enable_ideal_pay").on

    /**
     * The params are ignored and may be null.
     */
    override fun invoke(params: Unit?): Boolean {
        return isIdealPayEnabled
    }
}
