/*
 * Maps the cached GlobalSettingsEntity into GlobalSettings. Flags are copied directly, the
 * what's-hot label is converted with toWhatsHotLabel, and the videoTab string is parsed into a
 * ReservationPolicy.
 */
package app.mapper2

import com.weldaza.fma.core.data.cache.entities.GlobalSettingsEntity
import com.weldaza.fma.core.data.remote.model.toWhatsHotLabel
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.domain.ReservationPolicy

object SettingsMapper {

    fun toSettings(settings: GlobalSettingsEntity): GlobalSettings {
        return GlobalSettings(
            ownerId = settings.ownerId,
            enableAchievements = settings.enableAchievements,
            showVisitClassCount = settings.showVisitClassCount,
            hideHomeScreen = settings.hideHomeScreen,
            enableInviteAFriend = settings.enableInviteAFriend,
            videoTab = parseReservationPolicy(rawValue = settings.videoTab),
            enableMetrics = settings.enableMetrics,
            deferAddUser = settings.deferAddUser,
            whatsHotLabel = settings.whatsHotLabel.toWhatsHotLabel(),
            showSignedInVisitsOnly = settings.showSignedInVisitsOnly,
            syncCreditCardWithProfile = settings.syncCreditCardWithProfile,
        )
    }

    private fun parseReservationPolicy(rawValue: String): ReservationPolicy =
        when {
            // Matching is exact and case-sensitive, so "All" does not match here and ends up as
            // Default.
            rawValue == "all" -> ReservationPolicy.AllReservations
            // "disabled" and every value that no branch matches, such as "abc" or an empty string,
            // all map to Default, so they cannot be told apart after mapping.
            rawValue == "disabled" -> ReservationPolicy.Default
            // Any string that parses as a Long becomes a limit with that number, so "5" gives
            // LimitedReservations(5). Negative values such as "-1" also parse and pass through
            // unchanged.
            rawValue.toLongOrNull() != null -> ReservationPolicy.LimitedReservations(rawValue.toLong())
            else -> ReservationPolicy.Default
        }
}
