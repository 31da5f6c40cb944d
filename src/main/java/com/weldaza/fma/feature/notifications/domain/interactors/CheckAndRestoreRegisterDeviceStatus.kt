/*
 * Registers the device with the push notification server for the signed-in client at the selected
 * gym. The push user id saved in that gym's MPNS preferences file marks the gym as done. Each
 * precondition (flag, sign-in, token, gym info, file name, client id) ends the run quietly when it
 * is missing.
 */
package com.weldaza.fma.feature.notifications.domain.interactors

import android.content.Context
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedUserBusinessLink
import com.weldaza.fma.feature.location.domain.interactor.GetGymInfo
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.feature.notifications.data.PushNotificationRepository
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetMobileUserId
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.GetMpnsSharedPrefName
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.MobileUserResult
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.SaveMobileUserId
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import kotlinx.coroutines.flow.firstOrNull
import logging.Logger
import params.GetSelectedUserBusinessLinkParam
import registration.api.RecipientAddress
import registration.api.RegisterUserRequest
import java.util.Locale
import java.util.TimeZone

/**
 * Makes sure the device is registered for the signed-in client's notifications at the selected
 * gym (the one the app shows, [GetSelectedLocation]: the last listed while none was picked): when
 * MPNS notifications are on, the device has a push token and the gym's MPNS preferences file holds
 * no push user yet, registers one and keeps its id there. Failures are only logged; the next check
 * tries again.
 */
class CheckAndRestoreRegisterDeviceStatus(
    private val getSelectedLocation: GetSelectedLocation,
    private val getGymInfo: GetGymInfo,
    private val getMpnsSharedPrefName: GetMpnsSharedPrefName,
    private val getMobileUserId: GetMobileUserId,
    private val saveMobileUserId: SaveMobileUserId,
    private val getDeviceToken: GetDeviceToken,
    private val getUserLoginStatus: GetUserLoginStatus,
    private val getSelectedUserBusinessLink: GetSelectedUserBusinessLink,
    private val pushNotificationRepository: PushNotificationRepository,
    private val context: Context,
) {

    suspend operator fun invoke() {
        // Checked first, so with the flag off or nobody signed in, no preferences or network are
        // touched.
        if (!DevelopmentFlags.MPNS_NOTIFICATIONS.isEnabled || !getUserLoginStatus.isAuthenticated()) return
        // Only the first value of the token flow is used. A null or empty token ends the run.
        val token = getDeviceToken().firstOrNull()?.takeIf { it.isNotEmpty() } ?: return
        try {
            val gymId = getSelectedLocation.asSuspending().entityId
            val gymInfo = getGymInfo.fetchGymInfo(gymId) ?: return
            val sharedPrefName = getMpnsSharedPrefName(gymId) ?: return
            // A Found id means this gym is already registered. Guest and Unavailable both go on to
            // register, and saving the new id drops the guest flag.
            if (getMobileUserId(sharedPrefName) is MobileUserResult.Found) return
            // The selected user's client id at the gym's site must parse as an Int: "12345" gives
            // 12345, while a non-numeric id ends the run.
            val clientId = getSelectedUserBusinessLink(
                GetSelectedUserBusinessLinkParam(siteId = SiteId(gymInfo.siteId.toInt()))
            )?.userBusinessLink?.clientId?.value?.toIntOrNull() ?: return
            // The recipient is the pair of site id and client id. The locale and time zone are the
            // device defaults at call time.
            val response = pushNotificationRepository.registerUser(
                RegisterUserRequest(
                    applicationId = context.packageName,
                    deviceLocale = Locale.getDefault().toLanguageTag(),
                    deviceTimeZone = TimeZone.getDefault().id,
                    deviceToken = token,
                    platform = PLATFORM,
                    recipientAddress = RecipientAddress.ConsumerRecipientAddress(gymInfo.siteId.toInt(), clientId),
                    sandbox = false,
                    includedCategories = null,
                )
            )
            // The id is stored only after the server answers, so a failed call leaves the file
            // without one.
            saveMobileUserId(sharedPrefName, response.mobileUserId)
        } catch (e: Exception) {
            // Any exception thrown inside the try, including a refused registration, is logged and
            // swallowed here.
            Logger.tag("CheckAndRestoreRegisterDeviceStatus").error(e, "Registering the device for notifications failed")
        }
    }

    private companion object {
        const val PLATFORM = "android"
    }
}
