/*
 * Turns a location's info into the SiteSettings that booking and checkout consult, either once for
 * a given or the selected location, or as a stream that follows the selected one. Both paths share
 * toSiteSettings, which takes locale and time zone from the stored credentials rather than from
 * the location info.
 */
package com.weldaza.fma.feature.location.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.domain.WapLocationInfoEntity
import credentials.CredentialsManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import sitesettings.SiteSettingsRequest
import java.util.Locale

/**
 * The settings of a location's site that booking and checkout read: its locale and time zone,
 * whether it takes bookings and how its waitlists work. Without a request it is the selected
 * location; the stream follows the selected location.
 */
class GetSiteSettings(
    private val getGymInfo: GetGymInfo,
    private val getSelectedGymInfo: GetSelectedGymInfo,
    private val credentialsManager: CredentialsManager,
) : UseCase2<SiteSettingsRequest, SiteSettings> {

    override suspend fun invoke(params: SiteSettingsRequest?): SiteSettings {
        // A missing or non-numeric location id falls back to the selected location; for example
        // "abc" gives null here.
        val locationId = params?.locationId?.toLongOrNull()
        val info = if (locationId != null) getGymInfo.fetchGymInfo(locationId) else getSelectedGymInfo.fetchSelectedGymInfo()
        return toSiteSettings(info)
    }

    /** The selected location's settings, again whenever the selected location changes. */
    fun observe(): Flow<SiteSettings> = getSelectedGymInfo().filterNotNull().map(::toSiteSettings)

    /**
     * A null info still yields settings, with isAvailable false, waitlisting off and capacity 0;
     * waitlisting is on if either flag is true, so isWaitlist false with isAllowWaitlist true
     * gives true. isZen is never set here and stays false.
     */
    private fun toSiteSettings(info: WapLocationInfoEntity?) = SiteSettings(
        localeCode = credentialsManager.getLocaleName() ?: Locale.getDefault().toLanguageTag(),
        timeZone = credentialsManager.getClubTimezone(),
        isAvailable = info != null,
        isWaitlistEnabled = info?.settings?.isWaitlist == true || info?.settings?.isAllowWaitlist == true,
        waitlistCapacity = info?.settings?.capacity ?: 0,
    )
}

/**
 * A site's settings as [GetSiteSettings] gives them; [isAvailable] is false when the location's
 * info could not be had.
 */
data class SiteSettings(
    val localeCode: String,
    val timeZone: String,
    val isAvailable: Boolean,
    val isWaitlistEnabled: Boolean,
    val waitlistCapacity: Int,
    /** True for a site whose bookings run through its Zen front desk. */
    val isZen: Boolean = false,
) {
    /** The same as [isWaitlistEnabled]. */
    val isWaitlistingEnabled: Boolean get() = isWaitlistEnabled
}
