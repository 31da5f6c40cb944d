/*
 * Groups flag helpers for callers. The invite-a-friend location block list and the Stripe polling
 * settings are parsed from JSON that Remote Config holds under DataFlags keys. The FTC and PayNow
 * helpers combine DevelopmentFlags, ProductFlags and raw Remote Config values. Each JSON reader
 * logs a parse failure and falls back: it blocks nothing or returns default
 * StripePollingParameters.
 */
package com.weldaza.fma.core.flags

import com.weldaza.fma.model.LocationMBOSettings
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.domain.WapLocationEntity
import com.weldaza.fma.views.stripe.StripePollingParameters
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import locations.block.FlagDataLocationsToBlock
import locations.block.isBlocked
import logging.Logger
import util.safeLet

// Determine if IAF is allowed, check the studio settings and then check the location
fun isFtcAllowed(currentSettings: GlobalSettings?, currentLocation: WapLocationEntity?): Boolean {
    val isStudioSetup =
        currentSettings?.enableInviteAFriend == true
    // This variable holds the negation: it is true when the location is not blocked. Unparseable
    // block-list JSON therefore allows the feature whenever the studio enables it.
    val isLocationBlocked =
        !checkIfLocationBlockedByFlagData(currentLocation?.country, currentLocation?.state)
    return isStudioSetup && isLocationBlocked
}

fun checkIfLocationBlockedByFlagData(countryToCheck: String?, areaToCheck: String?): Boolean {
    // This stays false unless the block runs and the parsed list reports the country and area as
    // blocked.
    var locationBlocked = false
    safeLet(countryToCheck, areaToCheck) { countryToCheck, areaToCheck ->
        val locationsToBlock = DataFlags.IAF_LOCATIIONS_BLOCKED.let { dataFlags ->
            val liveJson = FirebaseRemoteConfig.getInstance().getString(dataFlags.flagKey)
            val type = object : TypeToken<FlagDataLocationsToBlock>() {}.type
            try {
                GsonInstrumentation.fromJson<FlagDataLocationsToBlock>(Gson(), liveJson, type)
            } catch (e: Exception) {
                Logger.e(e)
                // A parse failure is logged and treated as having no block list.
                null
            }
        }
        if (locationsToBlock != null) {
            locationBlocked = locationsToBlock.isBlocked(countryToCheck, areaToCheck)
        }
    }
    return locationBlocked
}

fun getStripePollingParameters(): StripePollingParameters {
    val stripePollingParams = DataFlags.STRIPE_POLLING_PARAMETERS.let { dataFlags ->
        val liveJson = FirebaseRemoteConfig.getInstance().getString(dataFlags.flagKey)
        val type = object : TypeToken<StripePollingParameters>() {}.type
        try {
            GsonInstrumentation.fromJson<StripePollingParameters>(Gson(), liveJson, type)
        } catch (e: Exception) {
            Logger.e(e)
            null
        }
    }
    // A null parse result or a failure returns StripePollingParameters() with its constructor
    // defaults.
    return stripePollingParams ?: StripePollingParameters()
}

// FTC
private fun isClickToCancelFtcFlagEnabled(): Boolean {
    return DevelopmentFlags.ENABLE_CLICK_TO_CANCEL_FTC.isEnabled
}

fun isClickToCancelFtcEnabled() = isClickToCancelFtcFlagEnabled()

fun isFtcAuditLogEnabled(studioCountryCode: String?): Boolean {
    // Example: "us" with both flags on gives true. A null or non-US country gives false without
    // reading either flag, because && stops at the first false.
    return studioCountryCode.equals("US", ignoreCase = true) &&
        DevelopmentFlags.FTC_AUDIT_LOG.isEnabled &&
        ProductFlags.FTC_AUDIT_LOGS_SCREENSHOT_CAPTURE.isEnabled
}

/**
 * This gives the same result as isClickToCancelFtcEnabled and isClickToCancelFtcSupported, since
 * all three read ENABLE_CLICK_TO_CANCEL_FTC.
 */
fun isClickToCancelFtcAvailable(): Boolean {
    return isClickToCancelFtcFlagEnabled()
}

fun isClickToCancelFtcSupported(): Boolean {
    return isClickToCancelFtcFlagEnabled()
}

/** FTC contract screenshots are taken where the studio's country keeps the audit log. */
fun isFtcScreenshotEnabled(session: LocationMBOSettings?): Boolean = isFtcAuditLogEnabled(session?.country)

/** The tax a PayNow or WeChat Pay price includes, as the remote config gives it (e.g. "9%"). */
class PayNowTaxFlag(val value: String)

/**
 * The string is returned exactly as Remote Config holds it, with no parsing or check.
 */
fun getPayNowTaxFlag(): PayNowTaxFlag = PayNowTaxFlag(FirebaseRemoteConfig.getInstance().getString("android_paynow_tax_rate"))

/** The checkout shows the payment terms link in place of the pay-now notice. */
fun isPaymentAlertLinkEnabled(): Boolean = FirebaseRemoteConfig.getInstance().getValue("android_enable_payment_alert_link").asBoolean()
