package flags

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** A remote-config switch as read now: [on] when its value is true. */
data class RemoteFlag(val key: String, val on: Boolean)

/** The switch [key] of [config]; a key the config does not hold is off. */
fun get(config: FirebaseRemoteConfig, key: String): RemoteFlag =
    RemoteFlag(key, config.getValue(key).asBoolean())
