// Stand-in for the LaunchDarkly Android client SDK 5.x (com.launchdarkly:launchdarkly-android-client-sdk), which no registry here serves: only the members this app calls.
package com.launchdarkly.sdk.android;

/** Client configuration: the mobile key and whether environment attributes are added. */
public final class LDConfig {
    private final String mobileKey;
    private final Builder.AutoEnvAttributes autoEnvAttributes;

    private LDConfig(Builder builder) {
        mobileKey = builder.mobileKey;
        autoEnvAttributes = builder.autoEnvAttributes;
    }

    public static final class Builder {
        public enum AutoEnvAttributes { Enabled, Disabled }

        private final AutoEnvAttributes autoEnvAttributes;
        private String mobileKey;

        public Builder(AutoEnvAttributes autoEnvAttributes) {
            this.autoEnvAttributes = autoEnvAttributes;
        }

        public Builder mobileKey(String mobileKey) {
            this.mobileKey = mobileKey;
            return this;
        }

        public LDConfig build() {
            return new LDConfig(this);
        }
    }
}
