package com.weldaza.fma.core.flags

import annotations.DataFlagMarker

/**
 * The class of the structured data feature flag used.
 */
@DataFlagMarker
enum class DataFlags(val flagKey: String) {
    /**
     * The key holds JSON read by checkIfLocationBlockedByFlagData, not a boolean.
     */
    IAF_LOCATIIONS_BLOCKED(flagKey = "invite_a_friend_locations_to_block"),
    STRIPE_POLLING_PARAMETERS(flagKey = "android_stripe_payment_intent_status_polling_parameters")
}
