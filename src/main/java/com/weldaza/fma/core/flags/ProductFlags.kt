/*
 * Lists the LaunchDarkly flags, each taking isEnabled and intValue from
 * FlagManager.ProductFlagType. A boolean entry is consulted only when it is released with
 * FlagType.Default. IntValue entries supply their number through intValue and always read false
 * from isEnabled.
 */
package com.weldaza.fma.core.flags

/**
 * Product feature flags served by LaunchDarkly.
 */
enum class ProductFlags(
    override val flagKey: String,
    override val analyticsName: String,
    private val debugDefaultValue: Boolean = true,
    override val releaseDefaultValue: Boolean = false,
    override val flagType: FlagType = FlagType.Default
) : FlagManager.ProductFlagType {

    CLIENT_MILESTONES_P0(
        flagKey = "enable_client_milestones_p0",
        analyticsName = "isClientMilestonesProductFlagEnabled",
        releaseDefaultValue = true
    ),

    CUSTOM_WEB_LINK_PUSH_NOTIFICATIONS(
        flagKey = "enable_custom_web_link_push_notifications",
        analyticsName = "isCustomWebLinkPushNotificationsEnabled",
        releaseDefaultValue = true
    ),

    /**
     * intValue returns the LaunchDarkly number, or 3 when the client is missing or throws.
     * releaseDefaultValue is left false, and it affects only isEnabled.
     */
    MULTI_LOCATION_MAX_SELECTABLE(
        flagKey = "number-multi-location-schedule-view",
        analyticsName = "numberMultiLocationsScheduleViewEnabled",
        flagType = FlagType.IntValue(3)
    ),

    MULTI_LOCATION_P0(
        flagKey = "multi-location-schedule-view-p-0",
        analyticsName = "isMultiLocationP0Enabled",
        releaseDefaultValue = true
    ),

    INVITE_A_FRIEND_BW_WEB_LINK(
        flagKey = "invite-a-friend-bw-web-link",
        analyticsName = "isInviteAFriendBWWebLinkEnabled",
        releaseDefaultValue = true
    ),

    /**
     * This entry is released, but as an IntValue flag its isEnabled is still false; read intValue
     * instead, whose fallback is 60.
     */
    NOTIFICATIONS_REMINDER_COUNT(
        flagKey = "number-notifications-reminder",
        analyticsName = "numberNotificationsReminderEnabled",
        releaseDefaultValue = true,
        flagType = FlagType.IntValue(60)
    ),

    FTC_AUDIT_LOGS_SCREENSHOT_CAPTURE(
        flagKey = "ftc-audit-logs-screenshot-capture",
        analyticsName = "isFtcAuditLogsScreenshotCaptureEnabled",
        releaseDefaultValue = true
    ),

    BOBOAG_V1(
        flagKey = "enable_book_on_behalf_of_guest_v1",
        analyticsName = "isBookOnBehalfOfGuestV1ProductFlagEnabled"
    );
}
