/*
 * Turns a stored boolean setting into a flag: true gives ENABLED, false gives DISABLED.
 */
package com.weldaza.fma.feature.profile.domain

/**
 * An on/off setting of the profile, such as the marketing opt-in.
 */
enum class ProfileFlags {
    ENABLED,
    DISABLED;

    companion object {
        fun fromValue(value: Boolean): ProfileFlags = if (value) ENABLED else DISABLED
    }
}
