/*
 * Logs the user out by invalidating tokens and credentials, wiping cached user data, and then
 * reporting the logout and a screen view. invoke takes the full path: the auth logout calls, then
 * purgeUserData, then the caller's afterLogout callback, then reporting. logoutSoftly skips the
 * local data wipe.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import app.analytics.AnalyticsConstants
import analytics.trackScreen
import app.data.repository.AuthTokenManager
import app.data.repository.ConnectProfileRepository
import app.data.repository.SessionManager
import app.data.repository.UserIdentityRepository
import credentials.CredentialsManager
import com.weldaza.fma.core.data.cache.PassesDao
import com.weldaza.fma.core.data.cache.PurchaseHistoryDao
import com.weldaza.fma.core.data.cache.SubscriberClientProfileDao
import com.weldaza.fma.core.data.cache.UserSiteDao
import com.weldaza.fma.core.domain.LogoutEvent
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.functional.DispatcherProvider
import com.weldaza.fma.feature.profile.domain.param.LogoutReason
import com.weldaza.fma.feature.profile.domain.param.LogoutUserParam
import com.mindbodyonline.data.services.ClassServiceClient
import geofence.GeoFenceEngager
import virtualwellness.VirtualWellnessRepository
import tracking.AnalyticsEventName
import kotlinx.coroutines.withContext

/**
 * UseCase to log the user out and report the logout `reason` and `logoutSource`.
 */
@Suppress("LongParameterList")
internal class LogoutUser(
    private val connectUserProfileRepository: ConnectProfileRepository,
    private val relatedUserIdentityInfoRepository: UserIdentityRepository,
    private val engageGeoFence: GeoFenceEngager,
    private val purgePaymentMethods: PurgePaymentMethods,
    private val purchaseHistoryDao: PurchaseHistoryDao,
    private val passwordAuthorizationRepository: AuthTokenManager,
    private val passesDao: PassesDao,
    private val virtualWellnessRepository: VirtualWellnessRepository,
    private val credentialsManager: CredentialsManager,
    private val dispatchers: DispatcherProvider,
    private val mbAuth: ClassServiceClient,
    private val userLogoutReportingService: SessionManager,
    private val subscriberClientProfileDao: SubscriberClientProfileDao,
    private val userSiteDao: UserSiteDao,
) : UseCase2<LogoutUserParam, Unit> {

    override suspend fun invoke(param: LogoutUserParam?) {
        // A null param or a null reason counts as a user-initiated logout, which also picks the
        // tracked screen below.
        val reason = param?.reason ?: LogoutReason.UserInitiated
        // The geofence engager is invoked with an empty block before any token or credential is
        // cleared.
        engageGeoFence {
            // no-op
        }
        passwordAuthorizationRepository.logout()
        credentialsManager.clearCredentials(null)
        mbAuth.logout(null)

        // The purge starts only after the three auth logout calls return. afterLogout runs only
        // after the purge finishes, so it sees the caches already emptied.
        purgeUserData()
        param?.afterLogout?.invoke()

        // If the caller gives no source, the logout is reported as NoFailure labelled Unknown.
        userLogoutReportingService.logout(
            reason = reason,
            logoutSource = param?.logoutSource ?: LogoutEvent.LogoutSource.NoFailure("Unknown"),
        )
        // UserInitiated maps to the more region and screen. Any other reason, such as SoftLogout
        // passed in, maps to the app ones.
        trackScreenView(
            region = if (reason == LogoutReason.UserInitiated) {
                AnalyticsConstants.ScreenId.more
            } else {
                AnalyticsConstants.ScreenId.app
            },
            screen = if (reason == LogoutReason.UserInitiated) {
                AnalyticsConstants.ScreenViews.more.screen
            } else {
                AnalyticsConstants.ScreenViews.app.screen
            },
        )
    }

    /**
     * The mbAuth cache is cleared on the calling dispatcher. The rest run in sequence on the io
     * dispatcher, and an exception stops the remaining deletes.
     */
    suspend fun purgeUserData() {
        mbAuth.clearCache()
        withContext(dispatchers.io) {
            subscriberClientProfileDao.deleteAll()
            purchaseHistoryDao.deleteAll()
            passesDao.deleteAll()
            virtualWellnessRepository.clearCache()
            connectUserProfileRepository.clearCache()
            relatedUserIdentityInfoRepository.clearUserIdentities()
            purgePaymentMethods()
            userSiteDao.deleteAll()
        }
    }

    /**
     * Not a suspend function. It clears credentials before tokens and reports SoftLogout with
     * NoTokenDetails. It clears only the mbAuth cache, leaving every DAO and repository cache
     * intact.
     */
    fun logoutSoftly() {
        credentialsManager.clearCredentials(null)
        passwordAuthorizationRepository.logout()
        mbAuth.logout(null)
        userLogoutReportingService.logout(
            reason = LogoutReason.SoftLogout,
            logoutSource = LogoutEvent.LogoutSource.NoTokenDetails,
        )
        mbAuth.clearCache()
        trackScreenView(AnalyticsConstants.ScreenId.app, AnalyticsConstants.ScreenViews.app.screen)
    }

    /**
     * Every logout path records a screenView event with the removeAccessToken action; only the
     * region and screen vary.
     */
    private fun trackScreenView(region: String, screen: String) {
        trackScreen(
            eventName = AnalyticsEventName.screenView,
            region = region,
            screen = screen,
            actionName = AnalyticsConstants.ActionName.removeAccessToken,
        )
    }
}
