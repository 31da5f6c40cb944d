// Stand-in for the LaunchDarkly Android client SDK 5.x (com.launchdarkly:launchdarkly-android-client-sdk), which no registry here serves: only the members this app calls.
package com.launchdarkly.sdk.android;

/** Thrown by LDClient.get() when LDClient.init was not called. */
public class LaunchDarklyException extends Exception {
    public LaunchDarklyException(String message) {
        super(message);
    }
}
