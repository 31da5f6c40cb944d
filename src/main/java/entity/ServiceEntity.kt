package entity

import androidx.room.ColumnInfo

/**
 * The cached settings of a gym, stored inside its club row. Lists are kept as comma-joined text
 * and the labels as their settings values.
 */
data class ServiceEntity(
    @ColumnInfo(name = "service_id") val id: Long,
    @ColumnInfo(name = "club_id") val clubId: Long,
    @ColumnInfo(name = "is_active") val isActive: Boolean,
    @ColumnInfo(name = "is_online_bookable") val isOnlineBookable: Boolean,
    @ColumnInfo(name = "is_online_cancellable") val isOnlineCancellable: Boolean,
    @ColumnInfo(name = "is_visible_online") val isVisibleOnline: Boolean,
    @ColumnInfo(name = "is_free") val isFree: Boolean,
    @ColumnInfo(name = "is_requires_staff") val isRequiresStaff: Boolean,
    @ColumnInfo(name = "is_bookable_by_client") val isBookableByClient: Boolean,
    @ColumnInfo(name = "is_group") val isGroup: Boolean,
    @ColumnInfo(name = "is_private") val isPrivate: Boolean,
    @ColumnInfo(name = "is_trial") val isTrial: Boolean,
    @ColumnInfo(name = "is_course") val isCourse: Boolean,
    @ColumnInfo(name = "is_recurring") val isRecurring: Boolean,
    @ColumnInfo(name = "is_package") val isPackage: Boolean,
    @ColumnInfo(name = "is_prepaid") val isPrepaid: Boolean,
    @ColumnInfo(name = "is_discountable") val isDiscountable: Boolean,
    @ColumnInfo(name = "is_taxable") val isTaxable: Boolean,
    @ColumnInfo(name = "is_waitlist") val isWaitlist: Boolean,
    @ColumnInfo(name = "is_appointment") val isAppointment: Boolean,
    @ColumnInfo(name = "is_multi_session") val isMultiSession: Boolean,
    @ColumnInfo(name = "is_promoted") val isPromoted: Boolean,
    @ColumnInfo(name = "is_featured") val isFeatured: Boolean,
    @ColumnInfo(name = "is_hidden") val isHidden: Boolean,
    @ColumnInfo(name = "is_archived") val isArchived: Boolean,
    @ColumnInfo(name = "description") val description: String,
    @ColumnInfo(name = "is_membership_required") val isMembershipRequired: Boolean,
    /** The location ids joined with commas, e.g. "5,7". */
    @ColumnInfo(name = "location_ids") val locationIds: String,
    /** The tags joined with commas. */
    @ColumnInfo(name = "tags") val tags: String,
    @ColumnInfo(name = "is_require_approval") val isRequireApproval: Boolean,
    @ColumnInfo(name = "is_require_signature") val isRequireSignature: Boolean,
    @ColumnInfo(name = "is_require_form") val isRequireForm: Boolean,
    @ColumnInfo(name = "is_require_payment") val isRequirePayment: Boolean,
    @ColumnInfo(name = "is_require_card") val isRequireCard: Boolean,
    @ColumnInfo(name = "is_require_invite") val isRequireInvite: Boolean,
    @ColumnInfo(name = "is_require_waiver") val isRequireWaiver: Boolean,
    @ColumnInfo(name = "is_allow_guests") val isAllowGuests: Boolean,
    @ColumnInfo(name = "is_allow_cancellation") val isAllowCancellation: Boolean,
    @ColumnInfo(name = "is_allow_rescheduling") val isAllowRescheduling: Boolean,
    @ColumnInfo(name = "is_allow_waitlist") val isAllowWaitlist: Boolean,
    @ColumnInfo(name = "service_name") val name: String,
    /** The name of the [com.weldaza.fma.core.domain.ServiceSortOrder] constant. */
    @ColumnInfo(name = "sort_order") val sortOrder: String,
    @ColumnInfo(name = "duration_minutes") val durationMinutes: Int,
    @ColumnInfo(name = "capacity") val capacity: Int,
    @ColumnInfo(name = "is_enabled") val isEnabled: Boolean,
    @ColumnInfo(name = "autopays_label") val autopaysLabel: String,
    @ColumnInfo(name = "price_label") val priceLabel: String,
    @ColumnInfo(name = "non_autopays_label") val nonAutopaysLabel: String,
    @ColumnInfo(name = "non_autopays_text") val nonAutopaysText: String,
    @ColumnInfo(name = "is_subscription_only") val isSubscriptionOnly: Boolean,
    @ColumnInfo(name = "extra_info") val extraInfo: String,
    /** The booking tabs, member card and notification settings the gym's info gives. */
    @ColumnInfo(name = "is_classes_enabled") val isClassesEnabled: Boolean = false,
    @ColumnInfo(name = "is_appointments_enabled") val isAppointmentsEnabled: Boolean = false,
    @ColumnInfo(name = "is_enrollments_enabled") val isEnrollmentsEnabled: Boolean = false,
    @ColumnInfo(name = "is_barcode_enabled") val isBarcodeEnabled: Boolean = false,
    @ColumnInfo(name = "barcode_type") val barcodeType: String? = null,
    @ColumnInfo(name = "is_check_in_reminder_enabled") val isCheckInReminderEnabled: Boolean = false,
    @ColumnInfo(name = "is_leave_review_enabled") val isLeaveReviewEnabled: Boolean = false,
    @ColumnInfo(name = "is_rewards_enabled") val isRewardsEnabled: Boolean = false,
    /** What the More tab offers besides: the client's check-in card, the owner's other locations, the gym's support page. */
    @ColumnInfo(name = "is_check_in_enabled") val isCheckInEnabled: Boolean = false,
    @ColumnInfo(name = "is_multi_location_enabled") val isMultiLocationEnabled: Boolean = false,
    @ColumnInfo(name = "support_url") val supportUrl: String = "",
)
