/*
 * Groups a location's contact info, gym settings, fitmetrix state and promo groups under its ids.
 */
package com.weldaza.fma.core.domain

data class WapLocationInfoEntity(
    val id: Int,
    val siteId: Long,
    val locationId: Int,
    val contactInfo: ContactInfo2,
    val settings: GymSettingsResult,
    val fitmetrixInfo: FmxState,
    val promos: List<WapPromoGroupEntity>,
)
