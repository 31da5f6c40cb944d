// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config / firebase-config-ktx), which no registry here serves: only the members this app calls.
package com.google.firebase.remoteconfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Answers as Remote Config does once the studio's values are activated: one instance holding the
 * values the JVM property {@code fma.remoteConfig} lists ("key=value" pairs separated by commas,
 * e.g. {@code android_enable_appointment_types_connect_v4=false}); with the property unset, as
 * before anything was fetched, the map stays empty, so every key gets the static default ("" as
 * a string, false as a boolean) and getAll() is empty. There is no fetch and no network.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    /** Key -> value, as the property fma.remoteConfig lists them. */
    private final Map<String, String> values = new HashMap<>();

    private FirebaseRemoteConfig() {
        // Values come only from this JVM property, read once when the instance is built. The real
        // client fills them by fetching from the Firebase backend and activating, so they can
        // change while the app runs.
        for (String pair : System.getProperty("fma.remoteConfig", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return getValue(key).asString();
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        synchronized (values) {
            String value = values.get(key);
            return value == null ? Value.STATIC : new Value(value);
        }
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        synchronized (values) {
            for (Map.Entry<String, String> e : values.entrySet()) all.put(e.getKey(), new Value(e.getValue()));
        }
        return Collections.unmodifiableMap(all);
    }

    private static final class Value implements FirebaseRemoteConfigValue {
        /** What a key with no value anywhere answers. */
        static final Value STATIC = new Value(null);

        private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
        private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

        /** Null for the static default. */
        private final String value;

        Value(String value) {
            this.value = value;
        }

        @Override
        public boolean asBoolean() {
            if (value == null) return false;
            String trimmed = value.trim();
            if (TRUE.matcher(trimmed).matches()) return true;
            if (FALSE.matcher(trimmed).matches()) return false;
            throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a boolean.");
        }

        @Override
        public String asString() {
            return value == null ? "" : value;
        }
    }
}
