// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config / firebase-config-ktx), which no registry here serves: only the members this app calls.
package com.google.firebase.remoteconfig.ktx

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue

/** config[key] reads the value of key, as getValue(key) does. */
operator fun FirebaseRemoteConfig.get(key: String): FirebaseRemoteConfigValue = getValue(key)
