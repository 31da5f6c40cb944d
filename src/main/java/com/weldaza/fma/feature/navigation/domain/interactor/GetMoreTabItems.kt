/*
 * Builds the ordered list of entries for the more tab as a flow that emits one list and then
 * completes. It reads the selected profile, the login status and the selected gym's info once. It
 * then appends items in a fixed sequence. Some items are always added, while others depend on
 * login, the location settings, the gym settings held by the credentials manager, a feature flag
 * or the master location lookup.
 */
package com.weldaza.fma.feature.navigation.domain.interactor

import com.weldaza.fma.Application
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.ProfileImageMapper
import com.weldaza.fma.core.flags.isClickToCancelFtcEnabled
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.feature.location.domain.interactor.GetSiteSettings
import com.weldaza.fma.feature.profile.domain.LoginStatus
import com.weldaza.fma.feature.profile.domain.interactor.GetPrimarySubscriberClientCheckInId
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedSubscriberClientProfile
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import moretab.MoreTabItem
import query.LocationQuery
import app.profile.ActionResult

/**
 * Computes the list of more tab options based on current site settings.
 */
internal class GetMoreTabItems(
    private val selectedSubscriberClientProfile: GetSelectedSubscriberClientProfile,
    private val selectedGymInfo: GetSelectedGymInfo,
    private val primarySubscriberClientCheckInId: GetPrimarySubscriberClientCheckInId,
    private val userLoginStatus: GetUserLoginStatus,
    private val masterLocationId: GetMasterLocationId,
    private val siteSettings: GetSiteSettings,
    private val selectedLocation: GetSelectedLocation,
) : FlowUseCase<Unit, List<MoreTabItem>> {

    override fun invoke(param: Unit?): Flow<List<MoreTabItem>> = flow {
        val profileActionResult = selectedSubscriberClientProfile.execute()
        // Any result other than ClientData leaves profileData null, and the only effect of that is
        // to hide the profile entry.
        val profileData = when (profileActionResult) {
            is ActionResult.ClientData -> profileActionResult.profile
            else -> null
        }
        val isLoggedIn = userLoginStatus.execute() == LoginStatus.AUTHENTICATED

        // Suspends until the gym info flow yields a non-null value and takes only that first one,
        // so a later location change does not rebuild this list.
        val currentLocation = selectedGymInfo.execute().filterNotNull().first()
        val settings = currentLocation.settings

        val items = mutableListOf<MoreTabItem>()

        // The profile entry needs all three conditions, yet its checkInId can still be null when
        // no primary check-in id is returned.
        if (isLoggedIn && settings.isCheckInEnabled && profileData != null) {
            val checkInId = primarySubscriberClientCheckInId.execute()?.value
            items.add(
                MoreTabItem.Profile(
                    profile = ProfileImageMapper.map(profileData.subscriberClientProfile),
                    checkInId = checkInId,
                    currentLocationId = null,
                    businessLink = settings.businessLink
                )
            )
        }

        if (isLoggedIn && settings.isRewardsEnabled) {
            items.add(MoreTabItem.Rewards)
        }

        // Items are appended in the order they are listed here.
        items.add(MoreTabItem.Schedule)

        // Buy and feedback follow the gym's own settings, as the wallet's buy button and the
        // feedback mail read them; reviews as the reviews list reads them.
        val gymSettings = Application.getInstance().getCredentialsManager().getGymSettings()
        // When the gym settings are null, both the purchase and feedback entries are hidden,
        // because null == true is false and a null email counts as empty.
        if (gymSettings?.enableBuyServicesTab == true) items.add(MoreTabItem.Purchase)
        if (settings.isLeaveReviewEnabled) items.add(MoreTabItem.Reviews)
        if (!gymSettings?.feedbackEmail.isNullOrEmpty()) items.add(MoreTabItem.Feedback)

        if (isLoggedIn && isClickToCancelFtcEnabled()) {
            items.add(MoreTabItem.CancelMembership)
        }

        items.add(MoreTabItem.Account)
        items.add(MoreTabItem.Contact)

        // The site id is converted with toInt() for the query. The locations entry appears only
        // when the lookup returns a positive master location id, so a result of 0 hides it.
        if (settings.isMultiLocationEnabled) {
            val locationQuery =
                LocationQuery(
                    currentLocation.siteId.toInt(),
                    currentLocation.locationId
                )
            if (masterLocationId.execute(locationQuery) > 0) {
                items.add(MoreTabItem.Locations)
            }
        }

        // The divider separates the entries above it from support and the account actions below.
        items.add(MoreTabItem.Divider)

        if (currentLocation.settings.supportUrl.isNotEmpty()) {
            items.add(MoreTabItem.Support)
        }

        // The list ends with either logout or the login and register pair, never both.
        if (isLoggedIn) {
            items.add(MoreTabItem.Logout)
        } else {
            items.add(MoreTabItem.Login)
            items.add(MoreTabItem.Register)
        }

        emit(items)
    }
}
