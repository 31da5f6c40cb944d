// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config / firebase-config-ktx), which no registry here serves: only the members this app calls.
package com.google.firebase.remoteconfig;

/** One Remote Config value. */
public interface FirebaseRemoteConfigValue {
    /** @throws IllegalArgumentException when the value is not a boolean */
    boolean asBoolean() throws IllegalArgumentException;

    String asString();
}
