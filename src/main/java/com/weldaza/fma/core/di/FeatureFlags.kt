/*
 * Wraps Firebase Remote Config keys as boolean flags that are read on demand rather than held in
 * fields.
 */
package com.weldaza.fma.core.di

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The remote-config switches reported with every analytics event. Each flag is read when its
 * [RemoteFlag.value] is asked for, so it follows the last activated remote config.
 */
class FeatureFlags(private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()) {

    /** A remote-config switch under [key]. */
    inner class RemoteFlag(private val key: String) {
        /**
         * Reads the config on every call with no caching; a key that has neither a remote value
         * nor a default value reads as false.
         */
        fun value(): Boolean = remoteConfig.getValue(key).asBoolean()
    }

    /**
     * The key must match the remote-config parameter name exactly, or the flag always reads false.
     */
    val idealPaymentFlag = RemoteFlag("android_enable_ideal_pay")
    val mixpanelFlag = RemoteFlag("android_enable_mixpanel")
}
