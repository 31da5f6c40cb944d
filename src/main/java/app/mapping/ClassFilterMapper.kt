/*
 * Builds the global settings cache entity from the domain object, copying the flags as they are
 * and turning the reservation policy and the label into strings.
 */
package app.mapping

import com.weldaza.fma.core.data.cache.entities.GlobalSettingsEntity
import com.weldaza.fma.core.data.remote.model.toLabelString
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.domain.ReservationPolicy

/**
 * videoTab is encoded by toFilterString below, and whatsHotLabel by toLabelString.
 */
internal fun GlobalSettings.toClassFilterEntity(): GlobalSettingsEntity {
    return GlobalSettingsEntity(
        ownerId = ownerId,
        deferAddUser = deferAddUser,
        enableAchievements = enableAchievements,
        showVisitClassCount = showVisitClassCount,
        enableInviteAFriend = enableInviteAFriend,
        videoTab = videoTab.toFilterString(),
        showSignedInVisitsOnly = showSignedInVisitsOnly,
        enableMetrics = enableMetrics,
        whatsHotLabel = whatsHotLabel.toLabelString(),
        hideHomeScreen = hideHomeScreen,
        syncCreditCardWithProfile = syncCreditCardWithProfile
    )
}

/**
 * Encodes a reservation policy as a stored string: Default becomes "disabled" and AllReservations
 * becomes "all". A limited policy becomes its number as text, so a limit of 3 is stored as "3".
 */
fun ReservationPolicy.toFilterString(): String = when (this) {
    ReservationPolicy.Default -> "disabled"
    ReservationPolicy.AllReservations -> "all"
    is ReservationPolicy.LimitedReservations -> value.toString()
}
