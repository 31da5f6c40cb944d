/*
 * Converts a cached ServiceEntity into the GymSettingsResult domain object. Most fields are copied
 * one to one. The comma-joined locationIds and tags strings are split back into lists. The sort
 * order is stored as a name and resolved with ServiceSortOrder.valueOf. The two autopay label
 * strings go through the toAutoPayLabel and toNonAutopaysLabel extensions.
 */
package app.mapper2

import com.weldaza.fma.core.data.remote.model.toAutoPayLabel
import com.weldaza.fma.core.data.remote.model.toNonAutopaysLabel
import com.weldaza.fma.core.domain.GymSettingsResult
import com.weldaza.fma.core.domain.ServiceSortOrder
import entity.ServiceEntity

object ServiceMapper {

    /**
     * The sort order is looked up by name with valueOf, so the stored string must be an exact
     * constant name; for an enum, a name that matches no constant throws IllegalArgumentException,
     * and the whole mapping fails rather than falling back.
     */
    fun toDomain(serviceEntity: ServiceEntity): GymSettingsResult {
        // Tags are split on commas but kept as strings, with only empty pieces removed, so "a,,b"
        // gives [a, b]; pieces are not trimmed, so " b" keeps its leading space.
        return GymSettingsResult(
            id = serviceEntity.id,
            clubId = serviceEntity.clubId,
            isActive = serviceEntity.isActive,
            isOnlineBookable = serviceEntity.isOnlineBookable,
            isOnlineCancellable = serviceEntity.isOnlineCancellable,
            isVisibleOnline = serviceEntity.isVisibleOnline,
            isFree = serviceEntity.isFree,
            isRequiresStaff = serviceEntity.isRequiresStaff,
            isBookableByClient = serviceEntity.isBookableByClient,
            isGroup = serviceEntity.isGroup,
            isPrivate = serviceEntity.isPrivate,
            isTrial = serviceEntity.isTrial,
            isCourse = serviceEntity.isCourse,
            isRecurring = serviceEntity.isRecurring,
            isPackage = serviceEntity.isPackage,
            isPrepaid = serviceEntity.isPrepaid,
            isDiscountable = serviceEntity.isDiscountable,
            isTaxable = serviceEntity.isTaxable,
            isWaitlist = serviceEntity.isWaitlist,
            isAppointment = serviceEntity.isAppointment,
            isMultiSession = serviceEntity.isMultiSession,
            isPromoted = serviceEntity.isPromoted,
            isFeatured = serviceEntity.isFeatured,
            isHidden = serviceEntity.isHidden,
            isArchived = serviceEntity.isArchived,
            description = serviceEntity.description,
            isMembershipRequired = serviceEntity.isMembershipRequired,
            locationIds = serviceEntity.locationIds.split(",").map {
                // Each comma-separated piece is parsed on its own. A piece that is not a whole
                // number becomes 0, including an empty piece from an empty column or a trailing
                // comma and an untrimmed one such as " 7". The filter then drops every 0. For
                // example, "12,,x,7" gives [12, 0, 0, 7] and then [12, 7]. A stored id of 0 is
                // dropped as well, since 0 doubles as the failure marker.
                try {
                    it.toInt()
                } catch (e: NumberFormatException) {
                    0
                }
            }.filter { it != 0 },
            tags = serviceEntity.tags.split(",").filter { it.isNotEmpty() },
            isRequireApproval = serviceEntity.isRequireApproval,
            isRequireSignature = serviceEntity.isRequireSignature,
            isRequireForm = serviceEntity.isRequireForm,
            isRequirePayment = serviceEntity.isRequirePayment,
            isRequireCard = serviceEntity.isRequireCard,
            isRequireInvite = serviceEntity.isRequireInvite,
            isRequireWaiver = serviceEntity.isRequireWaiver,
            isAllowGuests = serviceEntity.isAllowGuests,
            isAllowCancellation = serviceEntity.isAllowCancellation,
            isAllowRescheduling = serviceEntity.isAllowRescheduling,
            isAllowWaitlist = serviceEntity.isAllowWaitlist,
            name = serviceEntity.name,
            sortOrder = ServiceSortOrder.valueOf(serviceEntity.sortOrder),
            durationMinutes = serviceEntity.durationMinutes,
            capacity = serviceEntity.capacity,
            isEnabled = serviceEntity.isEnabled,
            autopaysLabel = serviceEntity.autopaysLabel.toAutoPayLabel(),
            priceLabel = serviceEntity.priceLabel,
            nonAutopaysLabel = serviceEntity.nonAutopaysLabel.toNonAutopaysLabel(),
            nonAutopaysText = serviceEntity.nonAutopaysText,
            isSubscriptionOnly = serviceEntity.isSubscriptionOnly,
            extraInfo = serviceEntity.extraInfo,
        isClassesEnabled = serviceEntity.isClassesEnabled,
        isAppointmentsEnabled = serviceEntity.isAppointmentsEnabled,
        isEnrollmentsEnabled = serviceEntity.isEnrollmentsEnabled,
        isBarcodeEnabled = serviceEntity.isBarcodeEnabled,
        barcodeType = serviceEntity.barcodeType,
        isCheckInReminderEnabled = serviceEntity.isCheckInReminderEnabled,
        isLeaveReviewEnabled = serviceEntity.isLeaveReviewEnabled,
        isRewardsEnabled = serviceEntity.isRewardsEnabled,
        isCheckInEnabled = serviceEntity.isCheckInEnabled,
        isMultiLocationEnabled = serviceEntity.isMultiLocationEnabled,
        supportUrl = serviceEntity.supportUrl,
        )
    }
}
