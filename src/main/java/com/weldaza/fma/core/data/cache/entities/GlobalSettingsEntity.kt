package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The cached app-wide settings of a business owner. [videoTab] and [whatsHotLabel] keep the raw
 * settings values ("all", "disabled" or a number; a WhatsHotLabel value).
 */
@Entity(tableName = "global_settings")
data class GlobalSettingsEntity(
    @PrimaryKey @ColumnInfo(name = "owner_id") val ownerId: Int,
    @ColumnInfo(name = "show_signed_in_visits_only") val showSignedInVisitsOnly: Boolean,
    @ColumnInfo(name = "show_visit_class_count") val showVisitClassCount: Boolean,
    @ColumnInfo(name = "defer_add_user") val deferAddUser: Boolean,
    @ColumnInfo(name = "hide_home_screen") val hideHomeScreen: Boolean,
    @ColumnInfo(name = "video_tab") val videoTab: String,
    @ColumnInfo(name = "sync_credit_card_with_profile") val syncCreditCardWithProfile: Boolean,
    @ColumnInfo(name = "enable_metrics") val enableMetrics: Boolean,
    @ColumnInfo(name = "whats_hot_label") val whatsHotLabel: String,
    @ColumnInfo(name = "enable_achievements") val enableAchievements: Boolean,
    @ColumnInfo(name = "enable_invite_a_friend") val enableInviteAFriend: Boolean,
)
