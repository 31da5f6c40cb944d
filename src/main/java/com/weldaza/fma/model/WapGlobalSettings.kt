package com.weldaza.fma.model

import java.io.Serializable
import p6.c_2

/**
 * Every field is nullable so a payload that omits a key still deserializes; callers must treat
 * null as unset.
 */
data class WapGlobalSettings(
    @field:c_2("show_signedin_visits_only")
    val showSignedInVisitsOnly: Boolean?,

    @field:c_2("show_visit_class_count")
    val showVisitClassCount: Boolean?,

    @field:c_2("defer_add_user")
    val deferAddUser: Boolean?,

    @field:c_2("hide_home_screen")
    val hideHomeScreen: Boolean?,

    @field:c_2("video_tab")
    val videoTab: String?,

    @field:c_2("sync_credit_card_with_profile")
    val syncCreditCardWithProfile: Boolean?,

    @field:c_2("enable_metrics")
    val enableMetrics: Boolean?,

    @field:c_2("whats_hot_label")
    val whatsHotLabel: String?,

    @field:c_2("enable_achievements_feature")
    val enableAchievements: Boolean?,

    @field:c_2("enable_invite_a_friend")
    val enableInviteAFriend: Boolean?,
) : Serializable {

    companion object {
        val VIDEO_TAB_DISABLED_VALUE = "disabled"
        val VIDEO_TAB_ALL_VALUE = "all"
        val WHATS_HOT_LABEL_VALUE = "label-updates"

        /**
         * Fallback used when no settings are available; every flag is off except hideHomeScreen,
         * the video tab is disabled and the label uses the updates value.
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
