/*
 * Works out which selected-client state navigation should use. A user who is not signed in stops
 * at the first check. Otherwise a missing selected subscriber client id gives None. When an id is
 * present, the required-info result and the gym settings' isEnabled flag choose between Blocked,
 * RequiresProfile and Selected.
 */
package com.weldaza.fma.feature.navigation.domain.interactor

import clientstate.SelectedClientState
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.profile.domain.LoginStatus
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus

class GetSelectedSubscriberClientState(
    private val getGymSettings: GetGymSettings,
    private val getSubscriberClientHasRequiredInfo: GetSubscriberClientHasRequiredInfo,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val getUserLoginStatus: GetUserLoginStatus,
) : UseCase2<Unit, SelectedClientState> {

    override suspend fun invoke(param: Unit?): SelectedClientState {
        return when {
            // Any login status other than AUTHENTICATED returns here, so none of the other use
            // cases run for a signed-out user.
            getUserLoginStatus() != LoginStatus.AUTHENTICATED -> SelectedClientState.Unauthenticated(false)
            else -> {
                val subscriberClientId = getSelectedSubscriberClientId()
                // Gym settings are read before the id is checked, so this fetch also happens when
                // the result ends up as None.
                val membershipState = getGymSettings.asSuspending()

                when (subscriberClientId) {
                    null -> SelectedClientState.None
                    else -> {
                        val subscriberClientHasRequiredInfo = getSubscriberClientHasRequiredInfo()
                        val accountCreationEnabled = membershipState.isEnabled

                        when {
                            // Blocked is tested before RequiresProfile, so incomplete info with
                            // account creation disabled yields Blocked even when needsProfile is
                            // also true. With creation enabled, incomplete info falls through to
                            // the needsProfile check and then to Selected.
                            !subscriberClientHasRequiredInfo.isComplete && !accountCreationEnabled ->
                                SelectedClientState.Blocked
                            subscriberClientHasRequiredInfo.needsProfile ->
                                SelectedClientState.RequiresProfile
                            else -> SelectedClientState.Selected(subscriberClientId)
                        }
                    }
                }
            }
        }
    }
}
