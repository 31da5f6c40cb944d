/*
 * Answers whether the selected location allows profile creation by reading the gym settings'
 * enabled flag once.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.UseCase2

/**
 * Whether the selected location lets a signed-in user create a client profile there: the gym
 * settings' account-creation flag (read the same way by GetSelectedSubscriberClientState).
 */
class GetAllowCreateSubscriberClientProfileSetting(
    private val getGymSettings: GetGymSettings,
) : UseCase2<Unit, Boolean> {
    /**
     * Suspends until the settings are read; the params are ignored.
     */
    override suspend fun invoke(params: Unit?): Boolean = getGymSettings.asSuspending().isEnabled
}
