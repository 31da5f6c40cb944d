/*
 * Holds one gym's settings as a flat, immutable record. Only id and clubId must be given, and
 * every other field has a default, so a source that fills only part of the settings leaves the
 * rest at its default. Most flags default to off, but prices, lengths, staff selection and
 * filtering, reply names and profile editing default to on. The labels default to
 * AutopaysLabel.Autopays and NonAutopaysLabel.PricingOptions, and the sort order to
 * ServiceSortOrder.Default. Because it is a data class, copy can change one setting and keep all
 * the others. In hiddenTabIds, a single-day enrollment tab with id 7 would appear as -7.
 */
package com.weldaza.fma.core.domain

import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import com.weldaza.fma.core.data.remote.model.NonAutopaysLabel

/**
 * A gym's settings: what it sells and how bookings behave, the labels of its buy screen, the
 * booking tabs it shows and its member card.
 */
data class GymSettingsResult(
    val id: Long,
    val clubId: Long,
    val isActive: Boolean = false,
    val isOnlineBookable: Boolean = false,
    val isOnlineCancellable: Boolean = false,
    val isVisibleOnline: Boolean = false,
    val isFree: Boolean = false,
    val isRequiresStaff: Boolean = false,
    val isBookableByClient: Boolean = false,
    val isGroup: Boolean = false,
    val isPrivate: Boolean = false,
    val isTrial: Boolean = false,
    val isCourse: Boolean = false,
    val isRecurring: Boolean = false,
    val isPackage: Boolean = false,
    val isPrepaid: Boolean = false,
    val isDiscountable: Boolean = false,
    val isTaxable: Boolean = false,
    val isWaitlist: Boolean = false,
    val isAppointment: Boolean = false,
    val isMultiSession: Boolean = false,
    val isPromoted: Boolean = false,
    val isFeatured: Boolean = false,
    val isHidden: Boolean = false,
    val isArchived: Boolean = false,
    val description: String = "",
    val isMembershipRequired: Boolean = false,
    val locationIds: List<Int> = emptyList(),
    val tags: List<String> = emptyList(),
    val isRequireApproval: Boolean = false,
    val isRequireSignature: Boolean = false,
    val isRequireForm: Boolean = false,
    val isRequirePayment: Boolean = false,
    val isRequireCard: Boolean = false,
    val isRequireInvite: Boolean = false,
    val isRequireWaiver: Boolean = false,
    val isAllowGuests: Boolean = false,
    val isAllowCancellation: Boolean = false,
    val isAllowRescheduling: Boolean = false,
    val isAllowWaitlist: Boolean = false,
    val name: String = "",
    val sortOrder: ServiceSortOrder = ServiceSortOrder.Default,
    val durationMinutes: Int = 0,
    val capacity: Int = 0,
    val isEnabled: Boolean = false,
    val autopaysLabel: AutopaysLabel = AutopaysLabel.Autopays,
    val priceLabel: String = "",
    val nonAutopaysLabel: NonAutopaysLabel = NonAutopaysLabel.PricingOptions,
    val nonAutopaysText: String = "",
    val isSubscriptionOnly: Boolean = false,
    val extraInfo: String = "",
    /** Which booking tabs the gym shows, and whether each kind lists only its own filtered tabs. */
    val isClassesEnabled: Boolean = false,
    val isAppointmentsEnabled: Boolean = false,
    val isEnrollmentsEnabled: Boolean = false,
    val isSingleDayEnabled: Boolean = false,
    val isNetworkTabsEnabled: Boolean = false,
    val isClassesFiltered: Boolean = false,
    val isAppointmentsFiltered: Boolean = false,
    val isEnrollmentsFiltered: Boolean = false,
    /** Ids of the tabs the gym hides; a single-day enrollment tab is hidden by its negated id. */
    val hiddenTabIds: List<Int> = emptyList(),
    /** Whether the member card shows a check-in barcode, and of which format (e.g. "code128"). */
    val isBarcodeEnabled: Boolean = false,
    val barcodeType: String? = null,
    /** Whether review lists name the staff member who replied to a review. */
    val showDetails: Boolean = true,
    /** Whether clients see and pick the staff member of an appointment, and filter its times by staff. */
    val staffSelectionEnabled: Boolean = true,
    val staffFilterEnabled: Boolean = true,
    /** Schedule filter flags of the gym, read by the Book tab's filter (no settings source sets them yet). */
    val firstFlag: Boolean = false,
    val secondFlag: Boolean = false,
    val thirdFlag: Boolean = false,
    val fourthFlag: Boolean = false,
    /** How many pending bookings a client may hold, and whether service prices and lengths are shown. */
    val pendingQuantity: Int = 0,
    val pricesEnabled: Boolean = true,
    val durationEnabled: Boolean = true,
    /** What the More tab offers: the member card (check-in), rewards, the owner's other locations, support. */
    val isCheckInEnabled: Boolean = false,
    val businessLink: String? = null,
    val isRewardsEnabled: Boolean = false,
    val isMultiLocationEnabled: Boolean = false,
    val supportUrl: String = "",
    /** Whether clients may edit their profile at the gym in the app; off shows only their name. */
    val allowClientProfileEdit: Boolean = true,
    /** Whether Home shows the gym's "What's hot" promos, and the gym's Messenger AI assistant (by its id). */
    val isPromoEnabled: Boolean = false,
    val isMessengerAiEnabled: Boolean = false,
    val messengerAiId: String = "",
    /** What the class and appointment screens show: footer icon texts, filters, location names, custom button colours. */
    val showClassAndAppointmentsFooterIconText: Boolean = false,
    val showScheduleFilter: Boolean = false,
    val showModalityFilter: Boolean = false,
    val showLocationFooter: Boolean = false,
    val showStaffModalityFilter: Boolean = false,
    val showAppointmentsLocationName: Boolean = false,
    val showClassesLocationName: Boolean = false,
    val useCustomButtonTextColor: Boolean = false,
    val useCustomButtonColor: Boolean = false,
    /** Which notification settings the gym offers: check-in reminders and review requests. */
    val isCheckInReminderEnabled: Boolean = false,
    val isLeaveReviewEnabled: Boolean = false,
    /** Whether Home shows the gym's own message to its clients, and that message. */
    val isCustomMessageEnabled: Boolean = false,
    val customMessageTitle: String = "",
    val customMessage: String = "",
) {
    // Reads staffSelectionEnabled, so settings that never set it give true.
    fun isStaffSelectionEnabled(): Boolean = staffSelectionEnabled

    // Reads staffFilterEnabled, which is separate from staffSelectionEnabled, so filtering by
    // staff can be on while picking staff is off.
    fun isStaffFilterEnabled(): Boolean = staffFilterEnabled
}
