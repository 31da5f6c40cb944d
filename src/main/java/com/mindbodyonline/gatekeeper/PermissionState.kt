/*
 * Models the outcome of one runtime permission request as either granted or denied, with a denial
 * recording whether the system will ask again.
 */
package com.mindbodyonline.gatekeeper

/** The answer for one runtime permission. */
sealed class PermissionState {
    /**
     * Every state names its permission, so observers can match results without checking the
     * subtype.
     */
    abstract val permission: String

    data class Granted(override val permission: String) : PermissionState()

    /** [permanently]: the system will not ask again ("don't ask again" or policy). */
    data class Denied(override val permission: String, val permanently: Boolean) : PermissionState()
}

/** One permission's result, as handed to the observers of [GateKeeper]. */
data class PermissionResult(val permission: String, val state: PermissionState?)
