/*
 * Turns analytics events into Mixpanel events and keeps Mixpanel super properties and user
 * identity up to date. onLog hands AnalyticsEvent records to trackLog, which acts only on names in
 * trackedEvents. It picks an event name from the breadcrumb type (viewed, interacted or an
 * action_* status), rewrites properties into key and type fields, strips bookkeeping and *Enabled
 * entries, formats the result and sends it. initialize registers app and brand super properties
 * and then identifies the user. updateBusinessProperties later merges location fields into that
 * same business super property.
 */
package com.weldaza.fma.core.feature.analytics.mixpanel

import analytics.AnalyticsEvent
import tracking.AnalyticsEventName
import analytics.AnalyticsParam
import com.weldaza.fma.feature.authentication.domain.interactor.GetMultiLocationSelectionEnabled
import com.weldaza.fma.feature.common.text.StringUtils
import json.JsonUtils
import com.mindbodyonline.lumber.breadcrumb.NewRelicLog
import app.analytics.AnalyticsConstants.ActionName
import app.analytics.AnalyticsConstants.EventName
import logging.Logger
import logs.AnalyticsLogger
import logs.LogoutEventRecord
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MixpanelLogger : AnalyticsLogger, KoinComponent {

    companion object

    /**
     * Koin resolves this on first access, so the provider is looked up only once a tracking or
     * property call runs.
     */
    private val mixpanelClient: Lazy<MixpanelClientProvider> = inject()

    /**
     * Yields the provider itself. Each caller invokes it, and that call goes through
     * MixpanelAPI.getInstance again.
     */
    private val mixpanelClientValue get() = mixpanelClient.value

    /**
     * Only events whose Name property is in this list are rewritten and sent. Any other name
     * leaves event null, so nothing is tracked.
     */
    private val trackedEvents = listOf(
        EventName.classBooking,
        EventName.waitlistBooking,
        EventName.appointmentBooking,
        EventName.tabNavigation,
        EventName.shareVisit,
        EventName.addToCalendar,
        EventName.milestones,
        EventName.shareMilestone,
        EventName.selectLocation,
        EventName.selectDate,
        EventName.filterStaff,
        EventName.appLaunch,
        EventName.appInstall,
        EventName.webLink,
        EventName.familyAccounts,
        EventName.more,
        EventName.selectMultiLocation,
        EventName.notifications,
        EventName.selectPricingOption,
        EventName.cartCheckout,
        EventName.notificationsRequest,
        EventName.appointmentAddOns,
    )

    /**
     * Gives the service_type for booking features. classBooking and waitlistBooking become class,
     * appointmentBooking becomes appointment, and any other name passes through unchanged.
     */
    private fun normalizeFeature(feature: String) =
        when (feature) {
            EventName.classBooking, EventName.waitlistBooking -> "class"
            EventName.appointmentBooking -> "appointment"


            else -> feature
        }

    private fun trackLog(log: AnalyticsEvent) {
        var properties = log.properties
        var event: String? = null
        if (properties.containsKey(AnalyticsParam.Name.key))
            properties[AnalyticsParam.Name.key].run {
                // A name value that is not a String fails this cast and throws.
                val name = this as String
                if (trackedEvents.contains(name)) {
                    val breadcrumbType = properties[AnalyticsParam.BreadcrumbType.key]
                    if (breadcrumbType == NewRelicLog.BreadcrumbType.SCREEN_VIEW.value) {
                        event = "viewed"
                        // A screen view without a Screen entry is still sent as viewed, but no key
                        // or type is added.
                        if (properties.containsKey(AnalyticsParam.Screen.key)) { // view event
                            // Track names rather than screen keys for these main screens
                            properties["key"] =
                                when (properties[AnalyticsParam.Name.key]) {
                                    // For example, a selectLocation view gets its event name as
                                    // key, while any other tracked screen gets its Screen value.
                                    EventName.selectLocation,
                                    EventName.notifications,
                                    EventName.notificationsRequest,
                                    -> properties[AnalyticsParam.Name.key] as String

                                    else -> properties[AnalyticsParam.Screen.key] as String
                                }
                            properties["type"] = "screen"
                        }
                    } else if (breadcrumbType == NewRelicLog.BreadcrumbType.INTERACTION.value) {
                        // Interactions send the event name as key and turn a tap action into
                        // tapped. Any other non-null Type is kept, and a missing Type fails the
                        // String cast.
                        event = "interacted"
                        properties["key"] = name
                        properties["type"] =
                            if (properties[AnalyticsParam.Type.key] == ActionName.tap) "tapped" else properties[AnalyticsParam.Type.key] as String
                        properties.remove(AnalyticsParam.Type.key)
                    } else if (breadcrumbType == NewRelicLog.BreadcrumbType.FEATURE.value) {
                        // A feature event is sent only when Status is started, completed, failed
                        // or canceled. A missing or other status leaves event null, though the
                        // properties are still rewritten.
                        if (properties.containsKey(AnalyticsParam.Status.key)) {
                            event = when (properties[AnalyticsParam.Status.key]) {
                                AnalyticsEventName.started -> "action_started"
                                AnalyticsEventName.completed -> "action_completed"
                                AnalyticsEventName.failed -> "action_failed"
                                AnalyticsEventName.canceled -> "action_canceled"
                                else -> null
                            }
                        }
                        properties[AnalyticsParam.Type.key] =
                            if (properties[AnalyticsParam.Type.key] == ActionName.tap) "tapped" else properties[AnalyticsParam.Type.key] as String
                        properties["key"] = name
                        // Names containing booking collapse to key booking, with the service kept
                        // in service_type. For waitlistBooking, a Type of book is sent as waitlist
                        // and cancel as cancel_waitlist.
                        if (name.contains("booking")) {
                            properties["key"] = "booking"
                            properties["service_type"] = normalizeFeature(name)
                            properties["is_multi_location_enabled"] =
                                GetMultiLocationSelectionEnabled()

                            if (name == EventName.waitlistBooking)
                                properties[AnalyticsParam.Type.key] = when (properties[AnalyticsParam.Type.key]) {
                                    "book" -> "waitlist"
                                    "cancel" -> "cancel_waitlist"
                                    else -> properties[AnalyticsParam.Type.key].toString()
                                }
                        } else if (name.contains(EventName.tabNavigation)) {
                            // Tab navigation uses the Screen value as key instead of the event
                            // name.
                            properties["key"] = properties[AnalyticsParam.Screen.key] as String
                        }
                    }

                    // Remove redundant properties
                    properties.remove("name")
                    // Breadcrumb type, name and status are already folded into the event name and
                    // key, so they are dropped before sending.
                    properties.remove(AnalyticsParam.BreadcrumbType.key)
                    properties.remove(AnalyticsParam.Name.key)
                    properties.remove(AnalyticsParam.Status.key)

                    // filter builds a separate map, so entries can be removed from properties
                    // while that copy is iterated.
                    properties
                        .filter { it.key.endsWith("Enabled") }
                        .forEach {
                            properties.remove(it.key)
                        }

                    // Keys go through formatKey, and only String values go through formatValue;
                    // other values are kept as they are. The result is a new map that replaces
                    // properties.
                    properties = properties
                        .map { p ->
                            val k = StringUtils.formatKey(p.key)
                            val v = p.value.run { if (this is String) StringUtils.formatValue(this) else this }
                            k to v
                        }
                        .toMap() as MutableMap<String, Any>
                }
            }

        // Only a resolved event name leads to a debug log and a track call, with the properties
        // converted to a JSONObject.
        event?.let {
            Logger.tag("BMA Mixpanel").log("$it\n\t[$properties]")

            mixpanelClientValue().track(it, JSONObject(properties))
        }
    }

    /**
     * Sets the default super properties that we want to have for all Mixpanel events.
     */
    private fun registerSuperProperties(ownerId: String, ownerName: String) {
        // Brand name and ID are nested under business, the entry that updateBusinessProperties
        // later reads and extends.
        val defaultSuperProperties = mapOf(
            "app" to "branded_mobile",
            "business" to mapOf(
                "brand_name" to ownerName,
                "brand_id" to ownerId
            )
        )

        mixpanelClientValue().apply {
            registerSuperPropertiesMap(defaultSuperProperties)
        }

        Logger.tag("BMA Mixpanel").log("Set init super properties: $defaultSuperProperties")
    }

    override fun onLog(log: LogoutEventRecord) {
        if (log is AnalyticsEvent) {
            trackLog(log)
        }
    }

    /**
     * Only analytics events with at least one property qualify; every other record returns false.
     */
    override fun shouldLog(log: LogoutEventRecord): Boolean {
        return if (log is AnalyticsEvent) {
            log.properties.isNotEmpty()
        } else {
            false
        }
    }

    /**
     * Super properties are registered before the customer is identified.
     */
    fun initialize(ownerId: String, ownerName: String, customerId: String) {
        // Set base properties
        registerSuperProperties(ownerId, ownerName)

        // update Mixpanel user
        updateUser(customerId)

        Logger.tag("BMA Mixpanel").log("MixpanelLogger initialized")
    }

    /**
     * Updates business properties.
     */
    fun updateBusinessProperties(
        gymId: String,
        siteId: String,
        locationId: String,
        siteName: String? = null,
        locationName: String? = null,
    ) {
        // Starts from the existing business super property, so the brand_name and brand_id set by
        // initialize are kept. Registering only the new fields would replace the whole business
        // entry.
        val businessProperties = if (mixpanelClientValue().superProperties.has("business")) {
            JsonUtils.toMap(mixpanelClientValue().superProperties.get("business") as JSONObject)
                .toMutableMap()
        } else {
            mutableMapOf()
        }

        businessProperties["bma_gym_id"] = gymId
        // Null site or location names are stored as null entries rather than left out.
        businessProperties["customer_name"] = siteName
        businessProperties["customer_id"] = siteId
        businessProperties["location_name"] = locationName
        businessProperties["location_id"] = locationId
        mixpanelClientValue().apply {
            registerSuperPropertiesMap(mapOf("business" to businessProperties))
        }

        Logger.tag("BMA Mixpanel").log("Update business properties to $businessProperties")
    }

    fun updateUser(userId: String) {
        // Update Mixpanel user
        mixpanelClientValue().apply {
            identify(userId)
        }

        Logger.tag("BMA Mixpanel").log("Updating user to $userId")
    }
}
