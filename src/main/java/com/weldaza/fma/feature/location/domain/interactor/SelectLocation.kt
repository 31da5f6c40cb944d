/*
 * Writes the chosen location into the two stores the app reads it from, the gym-id preference and
 * the credentials, and offers a guarded variant for the first launch.
 */
package com.weldaza.fma.feature.location.domain.interactor

import com.weldaza.fma.core.data.remote.service.RemoteWapService
import credentials.CredentialsManager
import storage.SharedPreferencesGymIdStorage

/**
 * Makes the location the app shows ([GetSelectedLocation]: the selected gym's, else, with none selected yet, the
 * last listed) the studio of this install: its gym becomes the selected gym, and its own site and location those
 * of the credentials, with the location's time zone (as its gym info gives it).
 */
class SelectLocation(
    private val getSelectedLocation: GetSelectedLocation,
    private val getSelectedGymId: GetSelectedGymId,
    private val saveSelectedGymId: SaveSelectedGymId,
    private val credentialsManager: CredentialsManager,
    private val remoteWapService: RemoteWapService,
) {

    suspend operator fun invoke() {
        val location = getSelectedLocation.asSuspending()
        // The gym id is saved before the network call below, so if fetching the gym info throws,
        // the new gym id is kept while the credentials still hold the previous site.
        saveSelectedGymId(location.entityId)
        // The current locale is passed back unchanged, and a gym info without a location stores a
        // null time zone.
        credentialsManager.storeSite(
            siteId = location.siteId.toString(),
            studioId = location.locationId.toString(),
            clubTimezone = remoteWapService.getGymInfo(location.entityId.toInt()).location?.timeZoneId,
            localeName = credentialsManager.getLocaleName()
        )
    }

    /** [invoke] when no gym or no site is selected yet (a fresh install). */
    suspend fun ifNoneSelected() {
        if (getSelectedGymId.getSelectedGymId() == SharedPreferencesGymIdStorage.NO_GYM || credentialsManager.getSiteId() == null) invoke()
    }
}
