/*
 * Assembles the notification settings list for a gym. Push toggles are read from the MPNS
 * preference file, local reminder toggles come from permissions and user settings storage, and one
 * promotions entry comes from the mobile user lookup in the WAP file. Entries always keep the same
 * order: booking created, booking canceled, check-in reminder, leave review, promotions. The
 * device token, the login status, the MPNS name and the gym's two feature flags decide which
 * entries appear.
 */
package com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs

import notificationmodel.NotificationSetting
import usersettings.CalendarProvider
import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.domain.interactor.GetGymInfo
import com.weldaza.fma.feature.notifications.domain.interactors.GetDeviceToken
import com.weldaza.fma.feature.notifications.domain.interactors.model.NotificationType
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.util.LocationPermissionChecker
import kotlinx.coroutines.flow.firstOrNull

@StabilityInferred(0)
class GetNotificationSettings(
    private val getMpnsSharedPrefName: GetMpnsSharedPrefName,
    private val userSettingsStorage: CalendarProvider,
    private val userLoginStatus: GetUserLoginStatus,
    private val getWapSharedPrefName: GetWapSharedPrefName,
    private val getMobileUserId: GetMobileUserId,
    private val getDeviceToken: GetDeviceToken,
    private val getGymInfo: GetGymInfo,
    private val context: Context
) : UseCase2<Long?, List<NotificationSetting>> {

    override suspend fun invoke(params: Long?): List<NotificationSetting> {
        // Only the first emitted token is taken. An empty flow and an empty string both count as
        // having no token.
        val token = getDeviceToken.invoke().firstOrNull()
        val hasDeviceToken = token?.isNotEmpty() == true
        // Unlike the other interactors shown, a null id throws here instead of falling back to the
        // selected gym.
        val entityId = params ?: throw IllegalArgumentException("Missing param")
        val gymInfo = requireNotNull(getGymInfo.fetchGymInfo(entityId))

        val mutableListOf = mutableListOf<NotificationSetting>()

        // The name is built from the fetched gym's own id rather than from entityId.
        val mpnsSharedPrefName = getMpnsSharedPrefName(gymInfo.id.toLong())

        // Only add MPNS type settings if we have a device token
        @Suppress("ComplexCondition")
        if (hasDeviceToken && userLoginStatus.isAuthenticated() &&
            !mpnsSharedPrefName.isNullOrEmpty()
        ) {
            val mpnsSharedPref = context.getSharedPreferences(
                mpnsSharedPrefName,
                Context.MODE_PRIVATE
            )
            // A missing key defaults to true, so each booking event counts as enabled until a
            // false value is stored.
            mutableListOf.add(
                NotificationSetting(
                    NotificationType.SCHEDULING_BOOKING_CREATED,
                    mpnsSharedPref.getBoolean(NotificationType.SCHEDULING_BOOKING_CREATED.prefKey, true)
                )
            )
            mutableListOf.add(
                NotificationSetting(
                    NotificationType.SCHEDULING_BOOKING_CANCELED,
                    mpnsSharedPref.getBoolean(NotificationType.SCHEDULING_BOOKING_CANCELED.prefKey, true)
                )
            )
        }

        // Add local notification settings
        if (gymInfo.settings.isCheckInReminderEnabled) {
            // No stored toggle is read here. The value is on only when location permission is
            // granted and the calendar is enabled.
            mutableListOf.add(
                NotificationSetting(
                    NotificationType.CHECK_IN_REMINDER,
                    LocationPermissionChecker.hasPermission(context) && userSettingsStorage.isCalendarEnabled()
                )
            )
        }

        if (gymInfo.settings.isLeaveReviewEnabled) {
            mutableListOf.add(
                NotificationSetting(
                    NotificationType.LEAVE_REVIEW,
                    userSettingsStorage.isReviewPromptEnabled()
                )
            )
        }

        // Early return if no device token
        if (!hasDeviceToken) {
            // Without a token the list holds at most the check-in and review entries.
            return mutableListOf
        }

        // Only add WAP type settings if we have a device token
        val wapSharedPrefName = getWapSharedPrefName(entityId)
        // Found and Guest both show promotions as enabled. Any other result shows it disabled.
        when (val result = getMobileUserId.invoke(wapSharedPrefName)) {
            is MobileUserResult.Found, MobileUserResult.Guest -> {
                mutableListOf.add(
                    NotificationSetting(
                        NotificationType.PROMOTIONS_NEWS,
                        true
                    )
                )
            }

            else -> {
                mutableListOf.add(
                    NotificationSetting(
                        NotificationType.PROMOTIONS_NEWS,
                        false
                    )
                )
            }
        }

        // For example, with a token, a signed-in user, a non-empty MPNS name and both gym flags
        // on, the list holds five entries.
        return mutableListOf
    }
}
