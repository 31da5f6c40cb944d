/*
 * Holds app-wide feature flags and labels that Gson reads from JSON, plus a fixed fallback set in
 * the companion object.
 */
package com.weldaza.fma.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable, so a key missing from the JSON is left null and each caller picks its
 * own fallback, such as DEFAULT.
 */
data class WapGlobalSettings(
    @field:SerializedName("show_signedin_visits_only")
    val showSignedInVisitsOnly: Boolean?,

    @field:SerializedName("show_visit_class_count")
    val showVisitClassCount: Boolean?,

    @field:SerializedName("defer_add_user")
    val deferAddUser: Boolean?,

    @field:SerializedName("hide_home_screen")
    val hideHomeScreen: Boolean?,

    @field:SerializedName("video_tab")
    val videoTab: String?,

    @field:SerializedName("sync_credit_card_with_profile")
    val syncCreditCardWithProfile: Boolean?,

    @field:SerializedName("enable_metrics")
    val enableMetrics: Boolean?,

    @field:SerializedName("whats_hot_label")
    val whatsHotLabel: String?,

    @field:SerializedName("enable_achievements_feature")
    val enableAchievements: Boolean?,

    @field:SerializedName("enable_invite_a_friend")
    val enableInviteAFriend: Boolean?,
) : Serializable {

    companion object {
        /**
         * These are the known string values for videoTab and whatsHotLabel.
         */
        val VIDEO_TAB_DISABLED_VALUE = "disabled"
        val VIDEO_TAB_ALL_VALUE = "all"
        val WHATS_HOT_LABEL_VALUE = "label-updates"

        /**
         * In the fallback settings every feature flag is off, the home screen is hidden, the video
         * tab is disabled and the label is WHATS_HOT_LABEL_VALUE.
         */
        val DEFAULT = WapGlobalSettings(
            showSignedInVisitsOnly = false,
            showVisitClassCount = false,
            deferAddUser = false,
            hideHomeScreen = true,
            videoTab = VIDEO_TAB_DISABLED_VALUE,
            syncCreditCardWithProfile = false,
            enableMetrics = false,
            whatsHotLabel = WHATS_HOT_LABEL_VALUE,
            enableAchievements = false,
            enableInviteAFriend = false,
        )
    }
}
