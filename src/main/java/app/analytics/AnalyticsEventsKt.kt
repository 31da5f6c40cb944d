/*
 * Turns app events into analytics records and hands each one to LogoutEventReporter.log. Most
 * public functions wrap their string arguments with the matching Param.from helpers or fill in
 * fixed feature and screen values. They then collect the non-null optional values into an
 * attribute map and pass everything to the private r. r builds a string-keyed attribute map,
 * appends the current flag values from defaultFlagAttributes, derives the event name from the
 * breadcrumb type, and logs the record. trackFeature, trackTimedMetric and trackBug log without
 * going through r. There is no shared state: every call builds fresh maps and reads flag values at
 * call time.
 */
@file:JvmName("AnalyticsEventsKt")

package app.analytics

import android.net.Uri
import app.analytics.AnalyticsConstants.ActionName
import app.analytics.AnalyticsConstants.EventLabel
import app.analytics.AnalyticsConstants.EventName
import app.analytics.AnalyticsConstants.ParamKey
import app.analytics.AnalyticsConstants.ScreenId
import app.analytics.AnalyticsConstants.ScreenView
import app.analytics.AnalyticsConstants.ScreenViews
import breadcrumbs.ActionParam
import tracking.AnalyticsParam
import breadcrumbs.BreadcrumbRecordFactory
import breadcrumbs.EventNameParam
import breadcrumbs.FeatureParam
import breadcrumbs.LogoutEventRecord
import breadcrumbs.RegionParam
import breadcrumbs.ScreenParam
import breadcrumbs.StatusParam
import checkout.CartUtils
import com.weldaza.fma.core.data.DataHelper
import com.weldaza.fma.core.di.FeatureFlags
import com.weldaza.fma.core.feature.analytics.metrics.MetricsName
import com.weldaza.fma.core.feature.navigation.data.ReferrerData
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.core.flags.FlagManager
import com.weldaza.fma.core.flags.FlagType
import com.weldaza.fma.core.flags.ProductFlags
import com.weldaza.fma.feature.milestones.presentation.components.MilestoneAchievement
import com.weldaza.fma.util.DeepLinkParser
import com.lorrenor.consplat.data.CartV2
import com.mindbodyonline.android.api.sales.model.payments.CartPaymentItem
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import com.mindbodyonline.connect.utils.POSPaymentUtils
import com.mindbodyonline.lumber.breadcrumb.NewRelicLog.BreadcrumbType
import analytics.AnalyticsEvent
import logging.LogoutEventReporter
import metrics.MetricsValue
import java.util.Locale

/**
 * Uses BreadcrumbType.ERROR. r's event-name switch has no branch for that type, so the record is
 * logged under r's fallback name rather than one built from EventLabel.error.
 */
fun trackError(
    feature: String,
    region: String,
    screen: String,
    additionalAttributes: Map<AnalyticsParam, Any?>?
) = r(
    name = EventLabel.error,
    type = BreadcrumbType.ERROR,
    feature = feature,
    region = region,
    screen = screen,
    additionalAttributes = additionalAttributes
)

/**
 * Builds the record through BreadcrumbRecordFactory.create instead of r, so r's attribute layout
 * and flag attributes are not applied here. additionalAttributes defaults to an empty map, never
 * null.
 */
fun trackFeature(
    name: String,
    region: String?,
    feature: String,
    action: String,
    status: String,
    additionalAttributes: Map<AnalyticsParam, Any?> = emptyMap()
) = LogoutEventReporter.log(
    BreadcrumbRecordFactory.create(
        name, BreadcrumbType.FEATURE, region, feature, action, status, additionalAttributes
    )
)

/**
 * Passes each value through its Param.from helper before calling trackFeature. A null region skips
 * RegionParam.from and reaches trackFeature as null.
 */
fun trackFeatureTagged(
    name: String,
    region: String?,
    feature: String,
    action: String,
    status: String,
    additionalAttributes: Map<AnalyticsParam, Any?>
) = trackFeature(
    EventNameParam.from(name),
    region?.let { RegionParam.from(it) },
    FeatureParam.from(feature),
    ActionParam.from(action),
    StatusParam.from(status),
    additionalAttributes
)

/**
 * Same as trackFeatureBreadcrumb, except that every string is first passed through its Param.from
 * helper. Arguments are positional and must stay in r's order: name, type, feature, region,
 * screen, action, status.
 */
fun trackFeatureOnScreen(
    name: String,
    feature: String,
    region: String,
    screen: String,
    action: String,
    status: String,
    additionalAttributes: Map<AnalyticsParam, Any?>?
) = r(EventNameParam.from(name), BreadcrumbType.FEATURE, FeatureParam.from(feature), RegionParam.from(region), ScreenParam.from(screen), ActionParam.from(action), StatusParam.from(status), additionalAttributes = additionalAttributes)

/**
 * Logs a FEATURE breadcrumb, which r names as "name: status". For example, name "Login" with
 * status "success" gives "Login: success". Extra attributes are optional and may be null.
 */
fun trackFeatureBreadcrumb(
    name: String,
    feature: String,
    region: String,
    screen: String,
    action: String,
    status: String,
    additionalAttributes: Map<AnalyticsParam, Any?>? = null
) =
    r(name, BreadcrumbType.FEATURE, feature, region, screen, action, status, additionalAttributes = additionalAttributes)

/**
 * Logs an INTERACTION breadcrumb, which r names as "name: action". No status is sent.
 */
fun trackInteraction(
    name: String,
    feature: String,
    region: String,
    screen: String,
    action: String,
    additionalAttributes: Map<AnalyticsParam, Any?>? = null
) =
    r(name, BreadcrumbType.INTERACTION, feature, region, screen, action, additionalAttributes = additionalAttributes)

/**
 * Gym-list events always use the gymList feature, and the caller chooses the breadcrumb type,
 * which decides how r builds the event name. The screen string comes from the ScreenView.
 */
fun trackGymListEvent(
    name: String,
    type: BreadcrumbType,
    region: String,
    screen: ScreenView,
    action: String? = null,
    status: String? = null,
    errorMessage: String? = null,
    isFavorite: Boolean? = null,
    totalNumberOfGyms: Int? = null,
    numberOfGymsDisplayed: Int? = null,
    isLocationUsageAuthorized: Boolean? = null
) =
    r(name, type, EventName.gymList, region, screen.screen, action, status, errorMessage, mutableMapOf<AnalyticsParam, Any?>().apply {
        // Each optional value is stored only when non-null, so a missing value adds no key at all
        // rather than a null entry. The other builders in this file follow the same pattern.
        isFavorite?.let { this[ParamKey.isFavorite] = it }
        totalNumberOfGyms?.let { this[ParamKey.totalNumberOfGyms] = it }
        numberOfGymsDisplayed?.let { this[ParamKey.numberOfGymsDisplayed] = it }
        isLocationUsageAuthorized?.let { this[ParamKey.isLocationUsageAuthorized] = it }
    })

/**
 * METRIC is the one type r logs under the bare name, with no suffix added.
 */
fun trackMetric(name: String, feature: String, region: String, screen: String) =
    r(name, BreadcrumbType.METRIC, feature, region, screen)

/**
 * Bypasses r: the record carries only the type marker, the metric name, the duration and any
 * metric attributes. It has no feature, region, screen or flag attributes.
 */
fun trackTimedMetric(metricsName: MetricsName, metricsValue: MetricsValue) {
    // Duration is stored in seconds as a Double, so 1500 ms becomes 1.5.
    val attributes = mutableMapOf<String, Any?>(
        AnalyticsParam.Type.attributeName to "timedMetric",
        "timedEventName" to metricsName.name,
        "time" to (metricsValue.durationMillis.toDouble() / 1000),
    )
    // Metric attributes are merged after the three fixed entries. A converted key with the same
    // name as one of them replaces it, and an empty or null attribute map adds nothing.
    metricsValue.attributes?.takeIf { it.isNotEmpty() }?.run {
        attributes.putAll(DataHelper.toAttributes(this))
    }
    LogoutEventReporter.log(LogoutEventRecord("timedMetric", attributes))
}


/**
 * Logged as a milestone-details screen view, so the event name ends in ": view". Only the card
 * fields that are non-null are attached.
 */
fun trackCardAchievement(
    region: String, indexOfCard: Int?, isAchieved: Boolean?, isNewAchievement: Boolean?, nameOfCard: String?,
) {
    trackScreenViewEvent(
        ScreenViews.milestoneDetails, EventName.milestones, region,
        additionalAttributes = mutableMapOf<AnalyticsParam, Any?>().apply {
            // The card index is sent as text, so index 2 is stored as "2", while the flags keep
            // their Boolean type.
            indexOfCard?.let { this[ParamKey.indexOfCard] = it.toString() }
            isAchieved?.let { this[ParamKey.isAchieved] = it }
            isNewAchievement?.let { this[ParamKey.isNewAchievement] = it }
            nameOfCard?.let { this[ParamKey.nameOfCard] = it }
        })
}

/**
 * Same as trackCardAchievement, but on the milestones screen and carrying only the index and name
 * of the card.
 */
fun trackCardEvent(
    region: String, indexOfCard: Int?, nameOfCard: String?
) {
    trackScreenViewEvent(
        ScreenViews.milestones,
        EventName.milestones,
        region,
        additionalAttributes = mutableMapOf<AnalyticsParam, Any?>().apply {
            indexOfCard?.let { this[ParamKey.indexOfCard] = it.toString() }
            nameOfCard?.let { this[ParamKey.nameOfCard] = it }
        })
}

/**
 * Gym-selection events always use the gymSelection feature. Every count and the location flag are
 * attached only when non-null.
 */
fun trackGymSelectionEvent(
    name: String,
    type: BreadcrumbType,
    region: String,
    screen: ScreenView,
    action: String? = null,
    status: String? = null,
    errorMessage: String? = null,
    numberOfGymsDisplayed: Int? = null,
    totalNumberOfGyms: Int? = null,
    numberOfGymsSelected: Int? = null,
    maxSelectableGyms: Int? = null,
    numberOfFavorites: Int? = null,
    isLocationUsageAuthorized: Boolean? = null
) = r(
    name = name,
    type = type,
    feature = EventName.gymSelection,
    region = region,
    screen = screen.screen,
    action = action,
    status = status,
    errorMessage = errorMessage,
    additionalAttributes = mutableMapOf<AnalyticsParam, Any?>().apply {
        numberOfGymsDisplayed?.let { put(ParamKey.numberOfGymsDisplayed, it) }
        totalNumberOfGyms?.let { put(ParamKey.totalNumberOfGyms, it) }
        numberOfGymsSelected?.let { put(ParamKey.numberOfGymsSelected, it) }
        maxSelectableGyms?.let { put(ParamKey.maxSelectableGyms, it) }
        numberOfFavorites?.let { put(ParamKey.numberOfFavorites, it) }
        isLocationUsageAuthorized?.let { put(ParamKey.isLocationUsageAuthorized, it) }
    }
)


/**
 * Sent as an interaction under the promo feature, using the ScreenView's name and screen. The
 * event name becomes "name: action".
 */
fun trackScreenViewAction(screenView: ScreenView, region: String, action: String) = trackInteraction(
    name = screenView.name,
    feature = EventName.promo,
    region = region,
    screen = screenView.screen,
    action = action,
    additionalAttributes = null
)

/**
 * Sent as a promo screen view with no extra attributes.
 */
fun trackScreenViewOnly(screenView: ScreenView, region: String) = trackScreenViewEvent(
    screenView = screenView,
    feature = EventName.promo,
    region = region,
    additionalAttributes = null
)

/**
 * Shared screen-view path. The event name and screen both come from the ScreenView, and r names
 * the event as "<screenView.name>: view".
 */
fun trackScreenViewEvent(
    screenView: ScreenView,
    feature: String,
    region: String,
    additionalAttributes: Map<AnalyticsParam, Any?>? = null
) = r(
    screenView.name,
    BreadcrumbType.SCREEN_VIEW,
    feature,
    region,
    screenView.screen,
    additionalAttributes = additionalAttributes
)


/**
 * Raw strings are normalised with the Param.from helpers before reaching r as a SCREEN_VIEW
 * record.
 */
fun trackScreenViewRaw(
    name: String,
    feature: String,
    region: String,
    screen: String,
    additionalAttributes: Map<AnalyticsParam, Any?>?
) = r(
    EventNameParam.from(name),
    BreadcrumbType.SCREEN_VIEW, FeatureParam.from(feature),
    RegionParam.from(region),
    ScreenParam.from(screen),
    additionalAttributes = additionalAttributes
)


/**
 * Builds the day attributes first, then logs a tap on the select-date event under the schedule
 * feature. With both optional values null, an empty map is sent rather than null, which adds
 * nothing in r.
 */
fun trackScheduleDay(
    region: String,
    screen: String,
    status: String,
    numberOfDaysFromToday: Int?,
    dayOfWeek: String?
) = with(HashMap<AnalyticsParam, Any?>()) {
    numberOfDaysFromToday?.let { this[ParamKey.numberOfDaysFromToday] = it }
    dayOfWeek?.let { this[ParamKey.dayOfWeek] = it }
    // The block must return the map, because run then receives it as this and forwards it as the
    // extra attributes.
    this
}.run {
    trackFeatureBreadcrumb(
        EventLabel.selectDate,
        EventName.schedule,
        RegionParam.from(region),
        ScreenParam.from(screen),
        ActionName.tap,
        StatusParam.from(status),
        this
    )
}

/**
 * Arguments are positional in trackInteraction's order, so ScreenId.milestoneDetails fills the
 * region parameter and the milestone-details ScreenView supplies the screen.
 */
fun trackNewAchievement(
    indexOfCard: Int?, isNewAchievement: Boolean?, nameOfCard: String?
) =
    trackInteraction(
        EventLabel.shareMilestone, EventName.shareMilestone, ScreenId.milestoneDetails,
        ScreenViews.milestoneDetails.screen, ActionName.tap,
        additionalAttributes = mutableMapOf<AnalyticsParam, Any?>().apply {
            indexOfCard?.let { this[ParamKey.indexOfCard] = it.toString() }
            isNewAchievement?.let { this[ParamKey.isNewAchievement] = it }
            nameOfCard?.let { this[ParamKey.nameOfCard] = it }
        })

/**
 * Logs a tap interaction under the book-appointment label and feature, on the given screen.
 */
fun trackScreenInteraction(region: String, screen: ScreenView) = trackInteraction(
    name = EventLabel.bookAppointment,
    feature = EventName.bookAppointment,
    region = region,
    screen = screen.screen,
    action = ActionName.tap,
    additionalAttributes = null
)

/**
 * Staff-detail events always use the staffDetail feature. The empty map adds no extra attributes.
 */
fun trackTypedEvent(
    name: String,
    type: BreadcrumbType,
    region: String,
    screen: ScreenView,
    action: String? = null,
    status: String? = null,
    errorMessage: String? = null
) = r(
    name = name,
    type = type,
    feature = EventName.staffDetail,
    region = region,
    screen = screen.screen,
    action = action,
    status = status,
    errorMessage = errorMessage,
    additionalAttributes = mutableMapOf()
)


/**
 * Only the listed counts, after toInt(), produce a label; any other count, such as 2, gives null.
 * Callers must handle that null.
 */
fun MilestoneAchievement.milestoneLabel() =
    when (count.toInt()) {
        1 -> "1-class"
        3 -> "3-classes"
        5 -> "5-classes"
        10 -> "10-classes"
        25 -> "25-classes"
        50 -> "50-classes"
        100 -> "100-classes"
        250 -> "250-classes"
        else -> null
    }


/**
 * Codes 0 through 20 map to fixed labels, and any other code, including negatives, gives "not
 * specified". For example, status 8 gives "payment-required".
 */
fun bookabilityStatusName(status: Int): String {
    val statusName = when (status) {
        0 -> "error"
        1 -> "bookable"
        2 -> "booked"
        3 -> "booked-at-this-time"
        4 -> "outside-booking-window"
        5 -> "online-capacity-full"
        6 -> "waitlistable"
        7 -> "overlapping-waitlist-restriction"
        8 -> "payment-required"
        9 -> "unavailable"
        10 -> "prerequisites-not-met"
        11 -> "no-online-booking"
        12 -> "cannot-cancel"
        13 -> "waitlisted"
        14 -> "late-cancelable"
        15 -> "late-cancelled"
        16 -> "signed-in"
        17 -> "pay-waitlist"
        18 -> "possible-cross-region-payment"
        19 -> "class-full"
        20 -> "possible-cross-region-waitlist"
        else -> "not specified"
    }
    return statusName
}

/**
 * Logs a failure under the authorization feature. r names the event as the failure label followed
 * by ": " and the status.
 */
fun trackFailure(
    status: String,
    region: String,
    screen: String,
    action: String,
    errorMessage: String?
) {
    val additionalAttributes = mutableMapOf<AnalyticsParam, Any?>()

    errorMessage?.let {
        additionalAttributes[AnalyticsParam.ErrorMessage] = it
    }

    // An empty map is replaced with null, so when no error message exists no extra attributes are
    // passed.
    trackFeatureBreadcrumb(
        EventLabel.failure,
        EventName.authorization,
        region,
        screen,
        action,
        status,
        if (additionalAttributes.isEmpty()) null else additionalAttributes
    )
}

/**
 * Every missing value becomes an empty string instead of null, so each cart key is always present
 * in the result. Unlike trackCartEvent, this also carries studioId.
 */
fun cartAttributes(
    cart: Cart?,
    studioId: Int? = null,
    clientId: Int? = null,
    studioLocale: Locale? = null
): Map<AnalyticsParam, Any?> {
    // A null cart or null payments array gives "". Otherwise the payment types are joined by
    // paymentTypesLabel, for example "Card, Cash".
    val paymentTypes = cart?.payments?.let { paymentTypesLabel(it) } ?: ""

    return mutableMapOf(
        ParamKey.cartId to (cart?.id ?: ""),
        ParamKey.studioId to (studioId?.toString() ?: ""),
        ParamKey.clientId to (clientId?.toString() ?: ""),
        ParamKey.locationId to (cart?.location?.locationId?.toString() ?: ""),
        ParamKey.country to (studioLocale?.country ?: ""),
        ParamKey.numberOfItems to (cart?.items?.size?.toString() ?: ""),
        ParamKey.numberOfPaymentMethods to (cart?.payments?.size?.toString() ?: ""),
        ParamKey.paymentMethods to paymentTypes,
        ParamKey.cartTotal to (cart?.cartTotal?.toString() ?: ""),
        ParamKey.isContractPurchase to POSPaymentUtils.isContractPurchase(cart),
        ParamKey.serviceFeeMap to (cart?.let { CartUtils.serviceFeeMap(it) } ?: ""),
        ParamKey.tipAmount to (cart?.let { CartUtils.tipAmount(it) }?.toString() ?: "")
    )
}

/**
 * Logs a tap under the filterStaff feature on the menu screen, along with the selection counts.
 */
fun trackStaffSelection(
    region: String,
    status: String,
    numberOfSelectedStaff: Int,
    numberOfAvailableStaff: Int
) {
    val additionalAttributes = HashMap<AnalyticsParam, Any?>()

    with(additionalAttributes) {

        // All staff counts as chosen when nothing is selected or everything is. For example, 0 of
        // 5 gives true, 5 of 5 gives true, and 3 of 5 gives false.
        put(
            ParamKey.isAllStaff,
            (numberOfSelectedStaff == 0 || numberOfAvailableStaff == numberOfSelectedStaff)
        )

        put(ParamKey.numberOfSelectedStaff, numberOfSelectedStaff)
        put(ParamKey.numberOfAvailableStaff, numberOfAvailableStaff)
    }

    trackFeatureBreadcrumb(
        name = EventLabel.selectMultiLocation,
        feature = EventName.filterStaff,
        region = RegionParam.from(region),
        screen = ScreenViews.menu.screen,
        action = ActionName.tap,
        status = StatusParam.from(status),
        additionalAttributes = additionalAttributes
    )
}


/**
 * The event name is "Bug " followed by the number, passed through EventNameParam.from. It is
 * logged through buildEvent, so it carries no type, feature or flag attributes, only the given
 * ones.
 */
fun trackBug(bugNumber: String, attributes: Map<AnalyticsParam, String>) {
    val eventName = EventNameParam.from("Bug $bugNumber")

    LogoutEventReporter.log(
        buildEvent(eventName, attributes)
    )
}

/**
 * Same flow as trackFailure, but under the authentication feature, and the error message may be
 * omitted.
 */
fun trackFailureWithScreen(
    status: String,
    region: String,
    screen: String,
    action: String,
    errorMessage: String? = null
) {
    val additionalAttributes = mutableMapOf<AnalyticsParam, Any?>()

    errorMessage?.let {
        additionalAttributes[AnalyticsParam.ErrorMessage] = it
    }

    trackFeatureBreadcrumb(
        EventLabel.failure,
        EventName.authentication,
        region,
        screen,
        action,
        status,
        if (additionalAttributes.isEmpty()) null else additionalAttributes
    )
}

/**
 * Called by r on every event, so the current flag values are attached to each record it logs.
 */
private fun defaultFlagAttributes(): HashMap<String, Any> {
    val map = HashMap<String, Any>()

    // A new FeatureFlags is created on each call and only two of its values are read.
    val featureFlags = FeatureFlags()
    map["isIdealPaymentEnabled"] = featureFlags.idealPaymentFlag.value()
    map["isMixpanelEnabled"] = featureFlags.mixpanelFlag.value()

    // Add development and product flags
    DevelopmentFlags.values().forEach { flag: FlagManager.FlagDefinition ->
        putFlag(map, flag)
    }

    // Product flags are written after development flags, so a shared analyticsName ends up holding
    // the product flag's value. Either set can also overwrite the two fixed keys.
    ProductFlags.values().forEach { flag: FlagManager.FlagDefinition ->
        putFlag(map, flag)
    }

    return map
}



/**
 * The region records how the app was opened: ScreenId.manual when no UTM campaign exists,
 * otherwise ScreenId.referral. Each referrer field is attached only when present.
 */
fun trackReferrer(referrerData: ReferrerData) = trackInteraction(
    EventLabel.appLaunch,
    EventName.appLaunch,
    if (referrerData.utmCampaign == null) ScreenId.manual else ScreenId.referral,
    ScreenViews.appLaunch.screen,
    ActionName.tap,
    additionalAttributes = mutableMapOf<AnalyticsParam, Any?>().apply {
        referrerData.referrer?.let { put(ParamKey.referrer, it) }
        referrerData.utmSource?.let { put(ParamKey.utmSource, it) }
        referrerData.utmCampaign?.let { put(ParamKey.utmCampaign, it) }
        referrerData.utmMedium?.let { put(ParamKey.utmMedium, it) }
    }
)

/**
 * Deep links are logged as web-link screen views, with ScreenId.deepLink as the region and the raw
 * link as the only extra attribute.
 */
fun trackDeepLink(link: String) = trackScreenViewEvent(ScreenViews.webLink,
    EventName.webLink,
    ScreenId.deepLink,
    mutableMapOf(ParamKey.link to link)
)

/**
 * numberOfSubscribedLocations is always attached. The link and notification category are attached
 * only when non-null.
 */
fun trackNotificationOpen(
    region: String, numberOfSubscribedLocations: Int, link: String?, notificationCategory: String?
) = trackInteraction(
    EventLabel.appInstall,
    EventName.appInstall,
    region,
    ScreenViews.appLaunch.screen,
    ActionName.tap,
    additionalAttributes = mutableMapOf<AnalyticsParam, Any?>().apply {
        link?.let {
            put(ParamKey.link, link)
            // The referrer fields are read from the link itself. If parseReferrer returns null,
            // only the raw link is recorded.
            DeepLinkParser(Uri.parse(link)).parseReferrer()?.run {
                referrer?.let { put(ParamKey.referrer, it) }
                utmSource?.let { put(ParamKey.utmSource, it) }
                utmCampaign?.let { put(ParamKey.utmCampaign, it) }
                utmMedium?.let { put(ParamKey.utmMedium, it) }
            }
        }
        notificationCategory?.let { put(ParamKey.notificationCategory, it) }
        put(ParamKey.numberOfSubscribedLocations, numberOfSubscribedLocations)
    }
)

/**
 * Logs a tap interaction with the add-to-calendar label and feature on the given screen.
 */
fun trackHomeScreenView(region: String, screen: ScreenView) = trackInteraction(
    name = EventLabel.addToCalendar,
    feature = EventName.addToCalendar,
    region = region,
    screen = screen.screen,
    action = ActionName.tap,
    additionalAttributes = null
)


/**
 * Uses the appointmentBooking feature and the add-ons screen, and the caller picks the breadcrumb
 * type. No status is passed to r.
 */
fun trackAddOns(
    type: BreadcrumbType, region: String, action: String? = null,
    numberOfAvailableAddOns: Int? = null, numberOfSelectedAddOns: Int? = null, numberOfPricingOptionsFetched: Int? = null
) = r(
    EventLabel.cancelAppointment, type, EventName.appointmentBooking,
    region, ScreenViews.appointmentAddOns.screen,
    action = action,
    additionalAttributes = mutableMapOf<AnalyticsParam, Any?>().apply {
        numberOfAvailableAddOns?.let { put(ParamKey.numberOfAvailableAddOns, it) }
        numberOfSelectedAddOns?.let { put(ParamKey.numberOfSelectedAddOns, it) }
        numberOfPricingOptionsFetched?.let { put(ParamKey.numberOfPricingOptionsFetched, it) }
    })

/**
 * Unlike trackBooking, the feature is always appointmentBooking.
 */
fun trackBookingEvent(
    name: String,
    type: BreadcrumbType,
    region: String,
    screen: ScreenView,
    action: String? = null,
    status: String? = null,
    errorMessage: String? = null,
    bookabilityStatusId: Int?,
    dayOfWeek: String?,
    isBookingForOther: Boolean?,
    isNotesSubmitted: Boolean?,
    numberOfDaysFromToday: Int?,
    numberOfAvailableAddOns: Int?
) = r(
    name = name,
    type = type,
    feature = EventName.appointmentBooking,
    region = region,
    screen = screen.screen,
    action = action,
    status = status,
    errorMessage = errorMessage,
    additionalAttributes = mutableMapOf<AnalyticsParam, Any?>().apply {
        // The numeric status is stored as its label from bookabilityStatusName, so 6 is sent as
        // "waitlistable".
        bookabilityStatusId?.let { put(AnalyticsParam.BookabilityStatus, bookabilityStatusName(it)) }
        dayOfWeek?.let { put(ParamKey.dayOfWeek, it) }
        isBookingForOther?.let { put(ParamKey.isBookingForOther, it) }
        isNotesSubmitted?.let { put(ParamKey.isNotesSubmitted, it) }
        numberOfDaysFromToday?.let { put(ParamKey.numberOfDaysFromToday, it) }
        numberOfAvailableAddOns?.let { put(ParamKey.numberOfAvailableAddOns, it) }
    }
)

/**
 * Logged on the buy screen under appointmentBooking. Each pricing flag is attached only when
 * non-null.
 */
fun trackPassPurchase(
    type: BreadcrumbType, region: String, action: String?,
    isPass: Boolean?, isPricingOption: Boolean?, isSingleSession: Boolean?
) = r(
    EventLabel.selectPassPricingOption, type, EventName.appointmentBooking,
    region, ScreenViews.buy.screen, action = action,
    additionalAttributes = mutableMapOf<AnalyticsParam, Any?>().apply {
        isPass?.let { put(ParamKey.isPass, it) }
        isPricingOption?.let { put(ParamKey.isPricingOption, it) }
        isSingleSession?.let { put(ParamKey.isSingleSession, it) }
    }
)


/**
 * Central builder behind most functions here. It assembles a string-keyed attribute map, derives
 * the event name from the type, and logs a LogoutEventRecord. Keys are written in a fixed order
 * and later writes win.
 */
private fun r(
    name: String,
    type: BreadcrumbType,
    feature: String,
    region: String,
    screen: String,
    action: String? = null,
    status: String? = null,
    errorMessage: String? = null,
    additionalAttributes: Map<AnalyticsParam, Any?>? = null
) {
    // These four entries are always present. Region is stored under
    // AnalyticsConstants.appRegionKey rather than an AnalyticsParam key.
    val attributes = mutableMapOf<String, Any?>(
        AnalyticsParam.Type.attributeName to type.value,
        AnalyticsParam.Feature.attributeName to feature,
        AnalyticsConstants.appRegionKey.attributeName to region,
        AnalyticsParam.Screen.attributeName to screen
    )

    action?.let { attributes[AnalyticsParam.Action.attributeName] = it }
    status?.let { attributes[AnalyticsParam.Status.attributeName] = it }
    errorMessage?.let { attributes[AnalyticsParam.ErrorMessage.attributeName] = it }

    // Caller attributes are keyed by attributeName and merged after the base entries, so a caller
    // key with the same name replaces type, feature, region, screen, action, status or error.
    additionalAttributes?.let { map ->
        attributes.putAll(map.mapKeys { it.key.attributeName })
    }


    // Flag values are merged last and override any earlier attribute that has the same name.
    attributes.putAll(defaultFlagAttributes())


    // FEATURE appends the status, SCREEN_VIEW appends "view", INTERACTION appends the action, and
    // METRIC keeps the name unchanged. Every other type gets "Type not specified".
    val eventName = when (type) {
        // The string template renders a null status as the text "null", so a FEATURE event without
        // a status is named "name: null".
        BreadcrumbType.FEATURE -> "$name: $status"
        BreadcrumbType.SCREEN_VIEW -> "$name: view"
        BreadcrumbType.INTERACTION -> "$name: $action"
        BreadcrumbType.METRIC -> name

        else -> "Type not specified"
    }

    LogoutEventReporter.log(
        LogoutEventRecord(eventName, attributes)
    )
}

/**
 * Returns the record without logging it; trackBug is the caller here that logs it. No type or flag
 * attributes are added.
 */
fun buildEvent(
    name: String,
    additionalAttributes: Map<AnalyticsParam, Any?>
): AnalyticsEvent {

    val allAttributes = mutableMapOf<String, Any?>()

    // Convert AnalyticsParam keys to mapped strings
    val mappedAttributes = additionalAttributes.mapKeys { it.key.attributeName }
    // Keys are already converted to attributeName strings. If two params share a name, mapKeys
    // keeps the last one.
    allAttributes.putAll(mappedAttributes)

    return LogoutEventRecord(
        name,
        allAttributes
    )
}


/**
 * General booking event: the caller supplies the feature, and the bookability code is converted to
 * its text label. Each optional booking attribute is attached only when non-null.
 */
@Suppress("LongParameterList")
fun trackBooking(
    name: String,
    type: BreadcrumbType,
    feature: String,
    region: String,
    screen: ScreenView,
    action: String? = null,
    status: String? = null,
    errorMessage: String? = null,
    bookabilityStatusId: Int?,
    dayOfWeek: String?,
    isBookingForOther: Boolean?,
    isLivestream: Boolean?,
    isPickASpot: Boolean?,
    isSingleDayEnrollment: Boolean?,
    numberOfDaysFromToday: Int?,
    numberOfGymsSelected: Int? = null,
    bookedFromReferral: Boolean? = null,
    campaign: String? = null,
) = r(
    name = name,
    type = type,
    feature = feature,
    region = region,
    screen = screen.screen,
    action = action,
    status = status,
    errorMessage = errorMessage,
    additionalAttributes = mutableMapOf<AnalyticsParam, Any?>().apply {
        bookabilityStatusId?.let {
            this[AnalyticsParam.BookabilityStatus] = bookabilityStatusName(it)
        }
        dayOfWeek?.let { this[ParamKey.dayOfWeek] = it }

        isBookingForOther?.let {
            this[ParamKey.isBookingForOther] = it
        }

        isLivestream?.let {
            this[AnalyticsParam.IsLivestream] = it
        }

        isPickASpot?.let {
            this[AnalyticsParam.IsPickASpot] = it
        }

        isSingleDayEnrollment?.let {
            this[AnalyticsParam.IsSingleDayEnrollment] = it
        }

        numberOfDaysFromToday?.let { this[ParamKey.numberOfDaysFromToday] = it }
        numberOfGymsSelected?.let {
            this[ParamKey.numberOfGymsSelected] = it
        }
        bookedFromReferral?.let {
            this[ParamKey.bookedFromReferral] = it
        }
        campaign?.let { this[ParamKey.campaign] = it }
    }
)

/**
 * Logs a FEATURE request on the cart screen under cartCheckout. It carries the same cart fields as
 * cartAttributes except studioId, with "" standing in for every missing value.
 */
fun trackCartEvent(
    name: String,
    region: String,
    status: String,
    clientId: Int?,
    cart: Cart?,
    studioLocale: Locale?,
    errorMessage: String? = null,
) {

    // Computed before the map is built, using the same rule as cartAttributes: "" when the cart or
    // its payments are null.
    val paymentTypes = cart?.payments?.let { paymentTypesLabel(it) } ?: ""

    r(
        name = name,
        type = BreadcrumbType.FEATURE,
        feature = EventName.cartCheckout,
        region = region,
        screen = ScreenViews.cart.screen,
        action = ActionName.request,
        status = status,
        errorMessage = errorMessage,
        additionalAttributes = mutableMapOf<AnalyticsParam, Any?>().apply {
            this[ParamKey.cartId] = cart?.id ?: ""
            this[ParamKey.clientId] = clientId?.toString() ?: ""
            this[ParamKey.locationId] = cart?.location?.locationId?.toString() ?: ""
            this[ParamKey.country] = studioLocale?.country ?: ""
            this[ParamKey.numberOfItems] = (cart?.items?.size?.toString() ?: "")
            this[ParamKey.numberOfPaymentMethods] = cart?.payments?.size?.toString() ?: ""
            this[ParamKey.paymentMethods] = paymentTypes
            this[ParamKey.cartTotal] = cart?.cartTotal?.toString() ?: ""
            this[ParamKey.isContractPurchase] = POSPaymentUtils.isContractPurchase(cart)
            this[ParamKey.serviceFeeMap] = cart?.let { CartUtils.serviceFeeMap(cart) } ?: ""
            this[ParamKey.tipAmount] = cart?.let { CartUtils.tipAmount(cart) }?.toString() ?: ""
        }
    )
}


/**
 * Normalises name, region and status through their Param.from helpers, then delegates to
 * trackCartEvent.
 */
fun trackCart(
    name: String,
    region: String,
    status: String,
    clientId: Int?,
    cart: Cart?,
    studioLocale: Locale?,
    errorMessage: String?,
) {
    // errorMessage is forwarded to trackCartEvent, which logs it only when non-null.
    trackCartEvent(
        EventNameParam.from(name),
        RegionParam.from(region),
        StatusParam.from(status),
        clientId,
        cart,
        studioLocale,
        errorMessage
    )
}


/**
 * CartV2 variant of trackCartEvent. Payment labels come from matching selected methods against the
 * client's saved methods, and no service-fee or tip keys are sent.
 */
fun trackCartV2(
    name: String,
    region: String,
    status: String,
    clientId: Int?,
    cart: CartV2?,
    studioLocale: Locale?,
    errorMessage: String?,
) {


    // Selected methods with no saved method of the same id are dropped. Labels are joined with ","
    // and no space, so one match of type "Card" gives "Card", and no matches give "".
    val paymentTypesLabel = cart?.selectedPaymentMethods?.let { selectedMethods ->
        // Map each selected payment method to its matching ClientPaymentMethod
        selectedMethods
            .mapNotNull { jsonPayment ->
                cart.referenceDetails?.clientPaymentMethods
                    ?.find { jsonPayment.id == it.id }
            }
            .map { matchedMethod -> matchedMethod.type }
            .joinToString(",")
    } ?: ""

    r(
        name = name,
        type = BreadcrumbType.FEATURE,
        feature = EventName.cartCheckout,
        region = region,
        screen = ScreenViews.cart.screen,
        action = ActionName.request,
        status = status,
        errorMessage = errorMessage,
        additionalAttributes = mutableMapOf<AnalyticsParam, Any?>().apply {
            this[ParamKey.cartId] = cart?.id ?: ""
            this[ParamKey.clientId] = clientId?.toString() ?: ""
            this[ParamKey.locationId] = cart?.locationId ?: ""
            this[ParamKey.country] = studioLocale?.country ?: ""
            this[ParamKey.numberOfItems] = (cart?.items?.size?.toString() ?: "")
            this[ParamKey.numberOfPaymentMethods] = cart?.selectedPaymentMethods?.size?.toString() ?: ""
            this[ParamKey.paymentMethods] = paymentTypesLabel
            this[ParamKey.cartTotal] = cart?.totals?.total?.toString() ?: ""
            // The contract-purchase attribute is always false for CartV2 carts.
            this[ParamKey.isContractPurchase] = false
        }
    )
}


/**
 * Boolean flags store isEnabled, and integer flags store intValue, or "" when that is null. The
 * flag's analyticsName is the key, so flags that share a name overwrite each other.
 */
private fun putFlag(
    map: HashMap<String, Any>,
    flag: FlagManager.FlagDefinition
) {
    when(flag.flagType){
        is FlagType.BooleanFlag -> map[flag.analyticsName] = flag.isEnabled
        is FlagType.IntFlag -> map[flag.analyticsName] = flag.intValue ?: ""
    }
}

/**
 * Joins payment method types with ", ". For example, Card and Cash first fold to "Card, Cash, ",
 * which then becomes "Card, Cash". An empty array stays "".
 */
fun paymentTypesLabel(array: Array<CartPaymentItem>): String =
    array.fold("") { acc, item ->
        val type = item.paymentMethod.type
        "$acc$type, "
    } // Drop the trailing comma; trim() then removes the trailing space
        .let { if (it.isNotEmpty()) it.removeRange(it.length - 2, it.length - 1) else it }
        .trim()
