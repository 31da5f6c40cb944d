/*
 * Holds per-owner switches with defaults. Only ownerId is required, so `GlobalSettings(ownerId =
 * 5)` has hideHomeScreen true, videoTab ReservationPolicy.Default, whatsHotLabel
 * WhatsHotLabel.Updates and the other seven flags false. Equality and hashing cover all eleven
 * properties in the same order.
 */
package com.weldaza.fma.core.domain

import com.weldaza.fma.core.data.remote.model.WhatsHotLabel

class GlobalSettings(
    val ownerId: Int,
    val showSignedInVisitsOnly: Boolean = false,
    val showVisitClassCount: Boolean = false,
    val deferAddUser: Boolean = false,
    val hideHomeScreen: Boolean = true,
    val videoTab: ReservationPolicy = ReservationPolicy.Default,
    val syncCreditCardWithProfile: Boolean = false,
    val enableMetrics: Boolean = false,
    val whatsHotLabel: WhatsHotLabel = WhatsHotLabel.Updates,
    val enableAchievements: Boolean = false,
    val enableInviteAFriend: Boolean = false,
) {
    /**
     * Settings for different owners are never equal, even when every flag matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is GlobalSettings) return false

        if (ownerId != other.ownerId) return false
        if (showSignedInVisitsOnly != other.showSignedInVisitsOnly) return false
        if (showVisitClassCount != other.showVisitClassCount) return false
        if (deferAddUser != other.deferAddUser) return false
        if (hideHomeScreen != other.hideHomeScreen) return false
        // The enum-typed settings videoTab and whatsHotLabel are compared with != like the flags.
        if (videoTab != other.videoTab) return false
        if (syncCreditCardWithProfile != other.syncCreditCardWithProfile) return false
        if (enableMetrics != other.enableMetrics) return false
        if (whatsHotLabel != other.whatsHotLabel) return false
        if (enableAchievements != other.enableAchievements) return false
        if (enableInviteAFriend != other.enableInviteAFriend) return false

        return true
    }

    /**
     * Example with defaults and ownerId 5: the start is 5, then 5×31+0=155 for
     * showSignedInVisitsOnly, then 155×31+0=4805 for showVisitClassCount, and so on through the
     * rest.
     */
    override fun hashCode(): Int {
        var result = ownerId.hashCode()
        result = 31 * result + (if (showSignedInVisitsOnly) 1 else 0)
        result = 31 * result + (if (showVisitClassCount) 1 else 0)
        result = 31 * result + (if (deferAddUser) 1 else 0)
        result = 31 * result + (if (hideHomeScreen) 1 else 0)
        // The enum values add their own hashCode, so the total can change between runs even when
        // the flags are the same.
        result = 31 * result + videoTab.hashCode()
        result = 31 * result + (if (syncCreditCardWithProfile) 1 else 0)
        result = 31 * result + (if (enableMetrics) 1 else 0)
        result = 31 * result + whatsHotLabel.hashCode()
        result = 31 * result + (if (enableAchievements) 1 else 0)
        result = 31 * result + (if (enableInviteAFriend) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "WapGlobalSettingsEntity(ownerId=$ownerId, showSignedInVisitsOnly=$showSignedInVisitsOnly, " +
            "showVisitClassCount=$showVisitClassCount, deferAddUser=$deferAddUser, " +
            "hideHomeScreen=$hideHomeScreen, videoTab=$videoTab, " +
            "syncCreditCardWithProfile=$syncCreditCardWithProfile, enableMetrics=$enableMetrics, " +
            "whatsHotLabel=$whatsHotLabel, enableAchievements=$enableAchievements, " +
            "enableInviteAFriend=$enableInviteAFriend)"
    }
}
