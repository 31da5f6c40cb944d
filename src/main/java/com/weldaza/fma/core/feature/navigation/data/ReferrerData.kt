package com.weldaza.fma.core.feature.navigation.data

/**
 * Where an app launch came from: the raw referrer string and the UTM fields read from it; each is
 * null when absent.
 */
data class ReferrerData(
    val referrer: String?,
    val utmCampaign: String?,
    val utmSource: String?,
    val utmMedium: String?
)
