/*
 * Builds domain global settings from the remote settings model, filling each missing flag with a
 * default and turning the video tab string into a reservation policy through parseVideoTab.
 */
package app.mapper

import com.weldaza.fma.core.data.remote.model.WhatsHotLabel
import com.weldaza.fma.core.data.remote.model.toWhatsHotLabel
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.domain.ReservationPolicy
import com.weldaza.fma.model.WapGlobalSettings

internal fun WapGlobalSettings.toDomainSettings(ownerId: Int): GlobalSettings {
    return GlobalSettings(
        ownerId = ownerId,
        showSignedInVisitsOnly = showSignedInVisitsOnly ?: false,
        showVisitClassCount = showVisitClassCount ?: false,
        deferAddUser = deferAddUser ?: false,
        hideHomeScreen = hideHomeScreen ?: true,
        videoTab = parseVideoTab(videoTab ?: WapGlobalSettings.VIDEO_TAB_DISABLED_VALUE),
        syncCreditCardWithProfile = syncCreditCardWithProfile ?: false,
        enableMetrics = enableMetrics ?: false,
        whatsHotLabel = whatsHotLabel?.toWhatsHotLabel() ?: WhatsHotLabel.Updates,
        enableAchievements = enableAchievements ?: false,
        enableInviteAFriend = enableInviteAFriend ?: false,
    )
}

/**
 * For example, "12" gives LimitedReservations(12), while a string that matches neither constant
 * and is not a Long number gives Default.
 */
private fun parseVideoTab(value: String): ReservationPolicy = when {
    value == WapGlobalSettings.VIDEO_TAB_ALL_VALUE -> ReservationPolicy.AllReservations
    value == WapGlobalSettings.VIDEO_TAB_DISABLED_VALUE -> ReservationPolicy.Default
    value.toLongOrNull() != null -> ReservationPolicy.LimitedReservations(value.toLong())
    else -> ReservationPolicy.Default
}
