/*
 * Converts gym settings and promo groups between their remote and domain forms, in both
 * directions. Reading settings turns each nullable remote flag into a plain Boolean, with null
 * counting as off. It also collapses the sort string into three orders and derives barcode support
 * from whether a barcode type is present. Writing maps the fields back, but takes live edit from
 * the separate FmxState argument instead of from the domain settings. Promo groups convert one to
 * one, with null texts made empty on the way in.
 */
package app.mapper2

import com.weldaza.fma.core.data.remote.model.GymSettings
import com.weldaza.fma.core.data.remote.model.PromoGroup
import com.weldaza.fma.core.domain.FmxState
import com.weldaza.fma.core.domain.GymSettingsResult
import com.weldaza.fma.core.domain.ServiceSortOrder
import com.weldaza.fma.core.domain.WapPromoGroupEntity

/**
 * The gym's settings as the domain reads them. The remote settings carry no id of their own, so
 * id and clubId are 0; a null receiver gives the defaults.
 */
fun GymSettings?.toGymSettingsResult(): GymSettingsResult = GymSettingsResult(
    id = 0L,
    clubId = 0L,
    isEnrollmentsEnabled = this?.allowWorkshopsSignUp == true,
    isClassesEnabled = this?.enableClassesTab == true,
    isAppointmentsEnabled = this?.enableAppointmentsTab == true,
    sortOrder = when (this?.servicesSortOrder) {
        "alphabetically" -> ServiceSortOrder.Alphabetical
        "price_asc", "price_desc" -> ServiceSortOrder.Price
        else -> ServiceSortOrder.Default
    },
    isBarcodeEnabled = this?.barcodeType != null,
    barcodeType = this?.barcodeType,
    isCheckInReminderEnabled = this?.enableCheckInReminder == true,
    isLeaveReviewEnabled = this?.enableLeaveReview == true,
    isRewardsEnabled = this?.enableRewards == true,
    isEnabled = this?.enableAddCard == true,
    isCustomMessageEnabled = this?.enableCustomMessage == true,
    customMessageTitle = this?.customMessageTitle.orEmpty(),
    customMessage = this?.customMessage.orEmpty(),
    isAllowWaitlist = this?.allowWaitlist == true,
    isCheckInEnabled = this?.enableCheckIn == true,
    isMultiLocationEnabled = this?.enableMultiLocation == true,
    supportUrl = this?.supportUrl.orEmpty(),
)

/**
 * The remote settings back from the domain; live edit is enabled when [fitmetrixInfo] is.
 */
fun GymSettingsResult.toGymSettings(fitmetrixInfo: FmxState): GymSettings = GymSettings(
    allowWorkshopsSignUp = isEnrollmentsEnabled,
    servicesSortOrder = when (sortOrder) {
        // Alphabetical is written back as the same string it was read from.
        ServiceSortOrder.Alphabetical -> "alphabetically"
        // Both "price_asc" and "price_desc" read in as Price, so a price order always goes back
        // out as "price_asc".
        ServiceSortOrder.Price -> "price_asc"
        // Default covers a null or unknown string on the way in, and goes back out as null.
        ServiceSortOrder.Default -> null
    },
    barcodeType = barcodeType,
    enableLiveEdit = fitmetrixInfo is FmxState.Enabled,
    enableCheckInReminder = isCheckInReminderEnabled,
    enableLeaveReview = isLeaveReviewEnabled,
    enableRewards = isRewardsEnabled,
    enableAddCard = isEnabled,
    enableCustomMessage = isCustomMessageEnabled,
    customMessageTitle = customMessageTitle,
    customMessage = customMessage,
)

/** A missing name or description becomes empty. */
fun PromoGroup.toPromoGroupInfo(): WapPromoGroupEntity = WapPromoGroupEntity(
    id = id,
    name = name.orEmpty(),
    description = description.orEmpty(),
)

/**
 * Copies the three fields unchanged, so texts that toPromoGroupInfo made empty stay empty instead
 * of turning back into null.
 */
fun WapPromoGroupEntity.toPromoGroup(): PromoGroup = PromoGroup(id = id, name = name, description = description)
