/*
 * Lists the development feature flags, each pairing a Firebase Remote Config key with an analytics
 * name and a released default. Every entry inherits isEnabled and intValue from
 * FlagManager.DevelopmentFlagType, and that getter reads Remote Config only when
 * releaseDefaultValue is true. An entry left at the false default therefore reads as disabled,
 * whatever the remote value is. For an entry released as true, a remote value of false turns it
 * off, while a missing key or a value that cannot be read as a boolean keeps it on. intValue is
 * null for every entry.
 */
package com.weldaza.fma.core.flags

/**
 * The class of the development feature flag used.
 */
enum class DevelopmentFlags(
    override val flagKey: String,
    override val analyticsName: String,
    private val debugDefaultValue: Boolean = true,
    override val releaseDefaultValue: Boolean = false,
    override val flagType: FlagType = FlagType.Default
) : FlagManager.DevelopmentFlagType {

    /**
     * Example: with no android_enable_empty_class_states key in Remote Config, isEnabled is true.
     * With the key set to false it is false, and with the key set to true it stays true.
     */
    EMPTY_CLASS_STATES(
        flagKey = "android_enable_empty_class_states",
        analyticsName = "isEmptyClassStatesEnabled",
        releaseDefaultValue = true
    ),

    BOOKING_SUCCESS_BOTTOM_SHEET(
        flagKey = "android_enable_success_bottom_sheet",
        analyticsName = "isSuccessBottomSheetEnabled",
        releaseDefaultValue = true
    ),

    /**
     * The key spells iDEAL in mixed case. The getter's lookup and its containsKey check match the
     * key exactly, so a key written in lower case remotely counts as missing and leaves this flag
     * on.
     */
    IDEAL_CONTRACTS(
        flagKey = "android_enable_recurring_iDEAL_payment_method",
        analyticsName = "isIdealContractsEnabled",
        releaseDefaultValue = true
    ),

    EXIT_CLASS_DETAILS_POST_BOOKING(
        flagKey = "android_enable_exit_class_details_post_booking",
        analyticsName = "isExitClassDetailsPostBookingEnabled",
        releaseDefaultValue = true
    ),

    BANCONTACT(
        flagKey = "android_enable_bancontact_payment_method",
        analyticsName = "isBancontactEnabled",
        releaseDefaultValue = true
    ),

    KLARNA(
        flagKey = "android_enable_klarna_payment_method",
        analyticsName = "isKlarnaEnabled",
        releaseDefaultValue = true
    ),

    /**
     * releaseDefaultValue stays at its false default, so isEnabled returns false before Remote
     * Config is read. Setting this key to true remotely does not turn the flag on.
     */
    GOOGLEPAY(
        flagKey = "android_enable_googlepay_payment_method",
        analyticsName = "isGooglePayEnabled"
    ),

    LAUNCH_DARKLY(
        flagKey = "android_enable_launch_darkly",
        analyticsName = "isLaunchDarklyEnabled",
        releaseDefaultValue = true
    ),

    BANCONTACT_CONTRACTS(
        flagKey = "android_enable_recurring_bancontact_payment_method",
        analyticsName = "isBancontactContractsEnabled",
        releaseDefaultValue = true
    ),

    /**
     * This entry is unreleased and reads as disabled, unlike IDEAL_CONTRACTS and
     * BANCONTACT_CONTRACTS, which are released.
     */
    GOOGLEPAY_CONTRACTS(
        flagKey = "android_enable_recurring_googlepay_payment_method",
        analyticsName = "isGooglePayContractsEnabled"
    ),

    WAITLIST_CONSENT(
        flagKey = "android_enable_waitlist_consent",
        analyticsName = "isWaitlistConsentEnabled",
        releaseDefaultValue = true
    ),

    LINK_SHORTENING(
        flagKey = "android_enable_link_shortening",
        analyticsName = "isLinkShorteningEnabled",
        releaseDefaultValue = true
    ),

    DISCOUNT_BUGFIX(
        flagKey = "android_enable_discount_bug_fix",
        analyticsName = "isDiscountBugFixEnabled",
        releaseDefaultValue = true
    ),

    ALIPAY(
        flagKey = "android_enable_alipay_payment_method",
        analyticsName = "isAlipayEnabled",
        releaseDefaultValue = true
    ),

    TWINT(
        flagKey = "android_enable_twint_payment_method",
        analyticsName = "isTwintEnabled",
        releaseDefaultValue = true
    ),

    FPX(
        flagKey = "android_enable_fpx_payment_method",
        analyticsName = "isFpxEnabled",
        releaseDefaultValue = true
    ),

    LOCATION_GATED_CONSUMER_CHECK_IN(
        flagKey = "android_enable_location_gated_consumer_check_in",
        analyticsName = "isLocationGatedConsumerCheckInEnabled",
        releaseDefaultValue = true
    ),

    CART_REPOSITORY(
        flagKey = "android_enable_cart_repository",
        analyticsName = "isCartRepositoryEnabled",
        releaseDefaultValue = true
    ),

    BOOK_CLASS_LIST_V2(
        flagKey = "android_enable_book_class_list_v2",
        analyticsName = "isBookClassListV2Enabled",
        releaseDefaultValue = true
    ),

    BOOK_ENROLLMENT_CLASS_LIST_V2(
        flagKey = "android_enable_enrollment_class_list_v2",
        analyticsName = "isBookEnrollmentClassListV2Enabled",
        releaseDefaultValue = true
    ),

    /**
     * ProductFlags.CLIENT_MILESTONES_P0 has a different key and is read from LaunchDarkly, not
     * from Remote Config, so the two flags can disagree.
     */
    CLIENT_MILESTONES_P0(
        flagKey = "android_enable_client_milestones_p0",
        analyticsName = "isClientMilestonesP0Enabled",
        releaseDefaultValue = true
    ),

    USE_ALL_STAFF_CACHE(
        flagKey = "android_enable_all_staff_cache",
        analyticsName = "isAllStaffCacheEnabled",
        releaseDefaultValue = true
    ),

    /**
     * The analyticsName is isNotificationsV2Enabled, not a name built from the constant, so search
     * for that string when tracing this flag in analytics.
     */
    MPNS_NOTIFICATIONS(
        flagKey = "android_enable_mpns_notifications",
        analyticsName = "isNotificationsV2Enabled",
        releaseDefaultValue = true
    ),

    NOTIFICATIONS_REMINDER_V1(
        flagKey = "android_enable_notifications_reminder_v1",
        analyticsName = "isNotificationsReminderV1Enabled",
        releaseDefaultValue = true
    ),

    CLASS_DETAIL_HEADER_UPDATE(
        flagKey = "android_enable_class_details_header_update",
        analyticsName = "isClassDetailHeaderUpdateEnabled",
        releaseDefaultValue = true
    ),

    MULTI_LOCATION_SELECTION_P0(
        flagKey = "android_enable_multi_location_selection_drawer",
        analyticsName = "isMultiLocationSelectionDrawerEnabled",
        releaseDefaultValue = true
    ),

    CROSS_REGIONAL_WAITLIST(
        flagKey = "android_enable_cross_regional_waitlist",
        analyticsName = "isCrossRegionalWaitlistEnabled",
        releaseDefaultValue = true
    ),

    PERFORMANCE_METRICS_INTRODUCTION(
        flagKey = "android_enable_performance_metrics_introduction",
        analyticsName = "isPerformanceMetricsIntroductionEnabled",
        releaseDefaultValue = true
    ),

    /**
     * This entry is unreleased, so it reads as disabled. CART_REPOSITORY_APPT below is released,
     * so it reads as enabled unless Remote Config sets its key to false.
     */
    CONSPLAT_CARTING_APPT_P0(
        flagKey = "android_enable_consplat_carting_appt_p0",
        analyticsName = "isConsPlatCartingApptP0Enabled"
    ),

    CLASS_QUICK_BOOK_FROM_CART_REPOSITORY(
        flagKey = "android_enable_class_quick_book_from_cart_repository",
        analyticsName = "isClassQuickBookFromCartRepositoryEnabled",
        releaseDefaultValue = true
    ),

    PAYNOW(
        flagKey = "android_enable_paynow_payment_method",
        analyticsName = "isPayNowEnabled",
        releaseDefaultValue = true
    ),

    WECHAT(
        flagKey = "android_enable_wechat_payment_method",
        analyticsName = "isWeChatPayEnabled"
    ),

    CART_REPOSITORY_APPT(
        flagKey = "android_enable_cart_repository_appointments",
        analyticsName = "isCartRepositoryAppointmentEnabled",
        releaseDefaultValue = true
    ),

    BRANDED_WEB_DEEP_LINK_PARAMETERS(
        flagKey = "android_enable_branded_web_deep_link_parameters",
        analyticsName = "isBrandedWebDeepLinkParametersEnabled",
        releaseDefaultValue = true
    ),

    PLAY_INSTALL_REFERRER(
        flagKey = "android_enable_play_install_referrer",
        analyticsName = "isPlayInstallReferrerEnabled",
        releaseDefaultValue = true
    ),

    /**
     * isClickToCancelFtcFlagEnabled in FlagsUtilsClass.kt reads this flag. A remote false here
     * therefore turns off all three click-to-cancel checks built on it.
     */
    ENABLE_CLICK_TO_CANCEL_FTC(
        flagKey = "android_enable_click_to_cancel_ftc_v78040",
        analyticsName = "isClickToCancelFtcEnabled",
        releaseDefaultValue = true
    ),

    /**
     * This entry is declared with FlagType.Regions(), but the isEnabled and intValue it inherits
     * never read flagType. It behaves as a released boolean: on unless its key is present in
     * Remote Config and false.
     */
    FTC_ENABLED_REGIONS(
        flagKey = "ftc_enabled_regions_v78040",
        analyticsName = "ftcEnabledRegions",
        releaseDefaultValue = true,
        flagType = FlagType.Regions()
    ),

    CLIENT_STATISTICS_API(
        flagKey = "android_enable_client_statistics_api",
        analyticsName = "IsClientStatisticsApiEnabled"
    ),

    APPOINTMENT_TYPES_CONNECT_V4(
        flagKey = "android_enable_appointment_types_connect_v4",
        analyticsName = "isAppointmentTypesConnectV4Enabled",
        releaseDefaultValue = true
    ),

    REMOVE_PRIVACY_POLICY(
        flagKey = "android_enable_remove_privacy_policy",
        analyticsName = "isRemovePrivacyPolicyEnabled",
        releaseDefaultValue = true
    ),

    /**
     * isFtcAuditLogEnabled needs this flag on, together with
     * ProductFlags.FTC_AUDIT_LOGS_SCREENSHOT_CAPTURE and a US studio country.
     */
    FTC_AUDIT_LOG(
        flagKey = "android_enable_ftc_audit_log_screenshot_capture_v78040",
        analyticsName = "isFtcAuditLogScreenshotCaptureEnabled",
        releaseDefaultValue = true
    ),

    FTC_TOKEN_DELEGATION_FOR_SCOPES(
        flagKey = "android_enable_token_delegation_for_scopes_v78040",
        analyticsName = "isTokenDelegationForScopesEnabled",
        releaseDefaultValue = true,
    ),

    APPOINTMENT_ADD_ONS_V1(
        flagKey = "android_enable_appointment_addons_v1",
        analyticsName = "isAppointmentAddOnsV1Enabled",
        releaseDefaultValue = true
    ),

    /**
     * Unlike APPOINTMENT_ADD_ONS_V1, this entry leaves releaseDefaultValue false. isEnabled
     * therefore returns false without reading Remote Config, and it would read Remote Config only
     * once releaseDefaultValue is true.
     */
    APPOINTMENT_ADD_ONS_V2(
        flagKey = "android_enable_appointment_addons_v2",
        analyticsName = "isAppointmentAddOnsV2Enabled",
        debugDefaultValue = false,
    ),

    ENABLE_SERVICE_FEE_LOGIC(
        flagKey = "android_enable_service_fee_logic",
        analyticsName = "isServiceFeeLogicEnabled",
        releaseDefaultValue = true
    ),

    MBSALES_HEADER_CHANGE(
        flagKey = "android_enable_mb_sales_header_change",
        analyticsName = "isHeaderChangeEnabled",
        releaseDefaultValue = true
    ),

    /**
     * This flag is unreleased here and also in ProductFlags.BOBOAG_V1, so both its Remote Config
     * and its LaunchDarkly form read as disabled.
     */
    BOBOAG_V1(
        flagKey = "android_enable_book_on_behalf_of_guest_v1",
        analyticsName = "isBookOnBehalfOfGuestV1Enabled",
    ),

    MPNS_APPOINTMENT_NOTIFICATIONS(
        flagKey = "android_enable_mpns_appointment_notifications",
        analyticsName = "isMpnsAppointmentNotificationsEnabled",
    ),

    /**
     * This entry is unreleased like CONSPLAT_CARTING_APPT_P0, so it reads as disabled.
     */
    CONSPLAT_CARTING_CLASSES(
        flagKey = "android_enable_consplat_carting_classes",
        analyticsName = "isConsPlatCartingClassesEnabled",
        debugDefaultValue = false
    );
}
