/*
 * A two-state switch: isEnabled is true only for ENABLED.
 */
package com.weldaza.fma.core.domain

/** Whether a membership-bound feature is turned on for the client. */
enum class MembershipState {
    ENABLED,
    DISABLED;

    fun isEnabled(): Boolean = this == ENABLED
}
