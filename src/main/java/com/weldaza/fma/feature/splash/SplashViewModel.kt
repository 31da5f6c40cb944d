/*
 * Holds the launcher's state. initialize runs InitializeApplicationData in viewModelScope and
 * posts the resulting SessionState to the LiveData that initState exposes. setLocation stores a
 * linked site and location in its own job, and initialize waits for that job first, so setLocation
 * must be called before initialize to affect that start. readExtras records what a push carried,
 * and trackLaunch, called after it, uses that record to label the launch analytics event.
 */
package com.weldaza.fma.feature.splash

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsConstants
import app.state.SessionState
import com.weldaza.fma.R
import com.weldaza.fma.feature.location.domain.interactor.SaveSelectedGymId
import com.weldaza.fma.feature.location.domain.interactor.SelectLocation
import com.weldaza.fma.feature.navigation.domain.interactor.GetWapLocations
import com.weldaza.fma.feature.splash.domain.interactor.InitializeApplicationData
import com.weldaza.fma.util.AnalyticsTracker
import credentials.CredentialsManager
import deeplink.SchedulingLinks
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger

/**
 * State of the launcher: starts the session ([initialize]) and publishes where the start goes
 * next ([initState]); keeps what a push handed over for the launch analytics.
 */
class SplashViewModel(
    private val context: Context,
    private val initializeApplicationData: InitializeApplicationData,
    private val credentialsManager: CredentialsManager,
    private val schedulingLinks: SchedulingLinks,
    private val getWapLocations: GetWapLocations,
    private val saveSelectedGymId: SaveSelectedGymId,
    private val selectLocation: SelectLocation,
) : ViewModel() {

    /**
     * Starts as Idle, so observers have a value before any start finishes.
     */
    private val state = MutableLiveData<SessionState>(SessionState.Idle)
    /**
     * Together with runningParams, this lets initialize skip a repeat of the start already in
     * progress.
     */
    private var running: Job? = null
    private var runningParams: InitializeApplicationData.Params? = null
    /**
     * The pending location selection that initialize waits on; null when no link named a location.
     */
    private var linkedLocation: Job? = null

    private var pushLink: String? = null
    private var pushCategory: String? = null
    /**
     * Also true for a push that carried only a message, without a link or category.
     */
    private var launchedFromPush = false

    /** The id of this branded app. */
    fun appId(): Int = context.resources.getInteger(R.integer.bma_app_id)

    fun initState(): LiveData<SessionState> = state

    /** Keeps the link and category of the push that opened the app, if one did. */
    fun readExtras(extras: Bundle) {
        // When a push carries both, the deep link wins over the web link.
        pushLink = extras.getString(EXTRA_DEEP_LINK) ?: extras.getString(EXTRA_WEB_LINK)
        pushCategory = extras.getString(EXTRA_CATEGORY)
        launchedFromPush = pushLink != null || pushCategory != null ||
            extras.containsKey(EXTRA_MESSAGE)
    }

    /**
     * Starts the session with [params]; the result becomes the next [initState] (once the location a link named is
     * the app's). A start with the same params while one runs is not repeated.
     */
    fun initialize(params: InitializeApplicationData.Params) {
        // Only an identical start that is still running is skipped. Different params, or the same
        // params after the last start finished, launch a new job; any job already running is not
        // cancelled.
        if (running?.isActive == true && runningParams == params) return
        runningParams = params
        running = viewModelScope.launch {
            // Waits until the linked location is stored, so the start reads the new site. join
            // returns at once when no location was set or its job already finished.
            linkedLocation?.join()
            // Set from viewModelScope on the main thread, so observers see each start's result in
            // turn.
            state.value = initializeApplicationData(params)
        }
    }

    /**
     * Selects the site and location a link or push named, for this start and the next ones: as the pickers do, its
     * gym becomes the selected one ([SelectLocation]); a location the owner doesn't list is stored by its ids.
     */
    fun setLocation(siteId: Long, locationId: Long) {
        linkedLocation = viewModelScope.launch {
            try {
                // Only the first gym whose site and location ids both match counts. The lookup is
                // called with null as its input.
                val gym = getWapLocations.asSuspending(null).firstOrNull { it.siteId == siteId && it.locationId == locationId }
                if (gym != null) {
                    saveSelectedGymId(gym.entityId)
                    // A match is selected the same way the pickers select one, and the stored-ids
                    // fallback below is skipped.
                    selectLocation()
                    return@launch
                }
            } catch (e: Exception) {
                // A failed lookup is logged and falls through to storing the ids directly.
                Logger.tag("SplashViewModel").e(e, "Location $locationId of site $siteId not looked up")
            }
            // Reached when no gym matched or the lookup failed. The ids are stored as strings,
            // with no time zone and with the current locale name.
            credentialsManager.storeSite(
                siteId = siteId.toString(),
                studioId = locationId.toString(),
                clubTimezone = null,
                localeName = credentialsManager.getLocaleName()
            )
        }
    }

    /** The in-app link to the review of the visit [eventId]. */
    fun reviewUri(eventId: Long): Uri = schedulingLinks.reviewLink(eventId)

    /**
     * Records how the app was opened: from a push (with the number of locations the user follows)
     * or from a link.
     */
    fun trackLaunch(intent: Intent?, numberOfSubscribedLocations: Int) {
        val action = intent?.action
        val link = intent?.data
        // The first matching case wins, checked in this order: an action equal to the social push
        // action; any action starting with the transactional prefix; any push noticed by
        // readExtras; a plain VIEW intent with a link. Anything else records nothing.
        when {
            action == ACTION_SOCIAL_PUSH -> trackNotificationOpen(
                AnalyticsConstants.ScreenId.socialPushNotification, numberOfSubscribedLocations, pushCategory
            )
            // For a transactional push the whole action string serves as the category. An action
            // of mbl.scheduling.x reports the category mbl.scheduling.x.
            action != null && action.startsWith(ACTION_TRANSACTIONAL_PREFIX) -> trackNotificationOpen(
                AnalyticsConstants.ScreenId.transactionalPushNotification, numberOfSubscribedLocations, action
            )
            launchedFromPush -> trackNotificationOpen(
                AnalyticsConstants.ScreenId.checkInNotification, numberOfSubscribedLocations, pushCategory
            )
            action == Intent.ACTION_VIEW && link != null ->
                AnalyticsTracker.getInstance().trackEvent(EVENT_LINK_OPENED, mapOf(PARAM_LINK to link.toString()))
        }
    }

    private fun trackNotificationOpen(region: String, numberOfSubscribedLocations: Int, category: String?) {
        // Null entries, such as a missing push link or category, are filtered out, so the event
        // carries only known values.
        AnalyticsTracker.getInstance().trackEvent(
            EVENT_NOTIFICATION_OPENED,
            mapOf(
                PARAM_REGION to region,
                PARAM_SUBSCRIBED_LOCATIONS to numberOfSubscribedLocations,
                PARAM_LINK to pushLink,
                PARAM_CATEGORY to category,
            ).filterValues { it != null }
        )
    }

    private companion object {
        const val EXTRA_DEEP_LINK = "deepLink"
        const val EXTRA_WEB_LINK = "webLink"
        const val EXTRA_CATEGORY = "category"
        const val EXTRA_MESSAGE = "com.weldaza.fma.messaging.EXTRA_MESSAGE"
        const val ACTION_SOCIAL_PUSH = "notification::wap::socialpush"
        const val ACTION_TRANSACTIONAL_PREFIX = "mbl.scheduling."
        const val EVENT_NOTIFICATION_OPENED = "NotificationOpened"
        const val EVENT_LINK_OPENED = "LinkOpened"
        const val PARAM_REGION = "region"
        const val PARAM_SUBSCRIBED_LOCATIONS = "numberOfSubscribedLocations"
        const val PARAM_LINK = "link"
        const val PARAM_CATEGORY = "notificationCategory"
    }
}
