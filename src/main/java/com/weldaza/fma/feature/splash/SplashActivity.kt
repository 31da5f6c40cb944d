/*
 * Runs the launch screen: it sets up logout-event loggers and reads the launch extras and the push
 * or deep-link intent into fields. It then settles the notification-permission choice and starts
 * application initialization through the view model. The permission path depends on a development
 * flag. With the flag off, the choice is made from onResume and ends in handlePushChoice, which
 * calls initializeApp. With the flag on, initializeApp runs directly from onCreate. initializeApp
 * feeds each SessionState into onViewModelEvent, which shows dialogs, checks for updates or calls
 * goNextScreen. goNextScreen reads the fields filled by onCreate and parseIntent inside the
 * watermark animation's end callback to pick the next screen.
 */
package com.weldaza.fma.feature.splash

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.graphics.PorterDuff
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.app.TaskStackBuilder
import androidx.core.net.toUri
import androidx.core.view.WindowCompat
import androidx.preference.PreferenceManager
import app.analytics.AnalyticsConstants
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.utils.ComposeViewUtils
import com.weldaza.fma.core.domain.interactor.MixpanelEnabledFlag
import com.weldaza.fma.core.domain.interactor.ReportForcedLogoutEvents
import com.weldaza.fma.core.feature.analytics.mixpanel.MixpanelLogger
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.authentication.AuthenticationArgs
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.fma.feature.notifications.domain.interactors.sharedPrefs.NotificationSharedPrefs
import com.weldaza.fma.feature.referral.GetAppInstallReferrer
import com.weldaza.fma.feature.splash.domain.interactor.InitializeApplicationData
import com.weldaza.fma.geofence.GeofenceRegistrationReceiver
import com.weldaza.fma.model.Visit
import com.weldaza.fma.model.views.ReviewEvent
import com.weldaza.fma.util.AppUpdateChecker
import com.weldaza.fma.util.DeepLinkParser
import com.weldaza.fma.util.DialogHelper
import com.weldaza.fma.util.IntPreferenceReader
import com.weldaza.fma.util.LocationPermissionChecker
import com.weldaza.fma.util.PreferenceEntry
import com.weldaza.fma.util.PreferenceWriter
import com.weldaza.fma.util.PushNotificationHelper
import com.weldaza.fma.util.SessionManager
import com.weldaza.fma.util.AnalyticsTracker
import com.weldaza.fma.util.NavigationActivityHelper
import com.google.android.gms.common.ConnectionResult
import com.mindbodyonline.gatekeeper.GateKeeper
import databinding.ActivitySplashBinding
import deeplink.SchedulingLinks
import defaultlog.DefaultLogger
import featureflags.FeatureFlagLogger
import json.JsonUtils
import logging.Logger
import logging.LogoutEventReporter
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import playservices.PlayServicesAvailability
import remotelog.RemoteLogger
import app.state.SessionState
import java.util.Locale

/**
 * Splash screen that initializes the application data and opens the next screen.
 */
open class SplashActivity : BmaAppCompatActivity() {

    /**
     * Supplies the app id, reads launch extras, tracks the launch and emits the SessionState
     * stream that drives navigation.
     */
    private val viewModel: SplashViewModel by viewModel()
    /**
     * Called as a function in onCreate, after every logger has been added to LogoutEventReporter.
     */
    private val forcedLogoutEvents: ReportForcedLogoutEvents by inject()
    /**
     * Called as a function; a true result adds and initializes the Mixpanel logger.
     */
    private val mixpanelInteractor: MixpanelEnabledFlag by inject()
    /**
     * Reads an int preference by key; used only for the reminder counter in
     * maybeShowNotificationReminder.
     */
    private val reminderCountReader: IntPreferenceReader by inject()
    /**
     * Writes the updated reminder counter back under the same key the reader uses.
     */
    private val preferenceWriter: PreferenceWriter by inject()

    /**
     * Flipped at every animation start, so after the single run in goNextScreen it is true and the
     * watermark ends GONE; a second run would flip it back and leave the watermark visible.
     */
    private var watermarkHidden = false
    /**
     * Non-null means the launch came from a notification: every onResume then tracks an event, and
     * goNextScreen gives it first priority.
     */
    private var message: String? = null
    /**
     * Visit forwarded unchanged to navigation under the same extra key it was read from.
     */
    private var checkInVisit: Visit? = null
    /**
     * Only the value "visitReview" has an effect, as it enables reviewEvent parsing and the review
     * branch.
     */
    private var startAction: String? = null
    /**
     * Parsed from JSON only when startAction is "visitReview"; stays null otherwise.
     */
    private var reviewEvent: ReviewEvent? = null
    /**
     * Rebuilt by every parseIntent call, which clears it first; null means no deep link is
     * forwarded.
     */
    private var deepLinkRequest: DeepLinkParser? = null
    /**
     * Set only from a social push carrying a "webLink" extra, and used only when there is no
     * deepLinkRequest.
     */
    private var webLink: Uri? = null
    /**
     * Builds the class, appointment and cancel link URIs that DeepLinkParser wraps.
     */
    private val deepLinkFactory: SchedulingLinks by inject()
    /**
     * Access to [DialogHelper]. Completely initialized in [onCreate].
     *
     */
    private lateinit var dialogHelper: DialogHelper
    /**
     * The View Binding to get the views
     */
    private lateinit var binding: ActivitySplashBinding
    /**
     * Flag used to control calls specifically from onResume
     */
    private var firstResume = true
    /**
     * Analytics region passed on with the deep link arguments
     */
    private var region: String = AnalyticsConstants.ScreenId.deepLink

    /**
     * Called as a function; only the size of its result is used, passed to trackLaunch.
     */
    private val notificationPrefs: NotificationSharedPrefs by inject()

    /**
     * Executed once per onCreate with this activity.
     */
    private val installReferrer: GetAppInstallReferrer by inject()

    /**
     * The order matters: SessionManager is initialized before the Mixpanel logger, because that
     * logger reads the session id. The loggers are added before forced-logout events are reported,
     * and the extras are read before parseIntent and the permission flow.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SessionManager.initialize(this, viewModel.appId())
        // Reset first, then loggers are added in a fixed order: default and remote always, then
        // feature-flag and Mixpanel only when their flags allow.
        LogoutEventReporter.reset()
        LogoutEventReporter.add(DefaultLogger())
        LogoutEventReporter.add(RemoteLogger())
        if (DevelopmentFlags.LAUNCH_DARKLY.isEnabled) {
            LogoutEventReporter.add(FeatureFlagLogger())
        }
        if (mixpanelInteractor()) {
            val mixpanelLogger = MixpanelLogger()
            LogoutEventReporter.add(mixpanelLogger)
            Logger.tag("BMA Mixpanel").debug("Adding Mixpanel Logger")
            // Receives the app id as a string, the app name and the session id from the
            // SessionManager initialized above.
            mixpanelLogger.initialize(
                viewModel.appId().toString(),
                getString(R.string.bma_app_name),
                SessionManager.getSessionId()
            )
        }
        forcedLogoutEvents()

        // The binding is created before any dialog or animation, since goNextScreen and
        // animateWatermark use binding.watermark.
        binding = ActivitySplashBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        // Lets content draw behind the system bars; applyEdgeToEdge then adjusts the root for
        // that.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ComposeViewUtils.applyEdgeToEdge(binding.root)
        binding.watermark.setColorFilter(
            ContextCompat.getColor(this, R.color.bma_white), PorterDuff.Mode.MULTIPLY
        )
        // Created before any path that can show a dialog, because onViewModelEvent and the
        // permission flow use it.
        dialogHelper = DialogHelper(this)

        // Without extras, message, checkInVisit, startAction and reviewEvent all stay null, and
        // goNextScreen falls through to the deep-link or default branches.
        intent.extras?.let { extras ->
            viewModel.readExtras(extras)
            message = extras.getString("com.weldaza.fma.messaging.EXTRA_MESSAGE")
            // API 33 and up use the typed getParcelable; older versions use the deprecated untyped
            // form for the same key.
            checkInVisit = if (Build.VERSION.SDK_INT >= 33) {
                extras.getParcelable("AlarmReceiver.EXTRA_VISIT_CHECK_IN", Visit::class.java)
            } else {
                @Suppress("DEPRECATION")
                extras.getParcelable("AlarmReceiver.EXTRA_VISIT_CHECK_IN")
            }
            startAction = extras.getString("StartAction")
            // Parsing is tied to startAction, so reviewEvent is non-null only for review launches.
            if ("visitReview" == startAction) {
                reviewEvent = JsonUtils.fromJson(
                    extras.getString("ReviewEvent"), ReviewEvent::class.java
                )
            }
        }

        // With the flag off, API 33 and up only register the permission-result observer here, and
        // the request itself comes from onResume; below API 33 nothing happens here. With the flag
        // on, initialization starts at once and no permission is asked.
        if (!DevelopmentFlags.MPNS_NOTIFICATIONS.isEnabled) {
            if (Build.VERSION.SDK_INT >= 33) {
                val perms = arrayOf(Manifest.permission.POST_NOTIFICATIONS)
                GateKeeper.observePermission(this, perms) { granted ->
                    handlePushChoice(granted)
                }
            }
        } else {
            initializeApp()
        }
        // parseIntent sets region before building any link, because the builders embed region.
        parseIntent()
        installReferrer.execute(this)
        // Passes the count of stored notification entries along with the launch intent.
        viewModel.trackLaunch(intent, notificationPrefs().size)
        maybeShowNotificationReminder()
    }

    override fun onResume() {
        super.onResume()
        // This check runs on every resume, so each return to this screen tracks the event again
        // while message is set.
        if (message != null) {
            AnalyticsTracker.getInstance().trackEvent("LaunchedFromNotification")
        }
        // firstResume limits the permission flow to the first resume of this instance.
        if (!DevelopmentFlags.MPNS_NOTIFICATIONS.isEnabled && firstResume) {
            firstResume = false
            requestNotificationPermission()
        }
    }

    /**
     * Handles an event from the ViewModel
     */
    private fun onViewModelEvent(oState: SessionState) {
        // Loading and Initializing both show the same dialog, whose button finishes the activity.
        // Ready, SignedOut and LoggedOut all route through goNextScreen; Refreshing runs the
        // optional update check; Expired shows the update alert; Idle is ignored.
        when (oState) {
            SessionState.Loading -> dialogHelper.showFormattedDialog(createFinishListener())
            is SessionState.Error -> handleServerError(oState.cause)
            SessionState.Idle -> {}
            SessionState.Initializing -> dialogHelper.showFormattedDialog(createFinishListener())
            is SessionState.Ready -> goNextScreen(oState)
            is SessionState.SignedOut -> goNextScreen(oState)
            SessionState.Refreshing ->checkForUpdate()
            SessionState.Expired -> showUpdateDialog()
            SessionState.LoggedOut -> goNextScreen(oState)
        }
    }

    /**
     * onEnd runs after the watermark visibility is set, so navigation starts once the slide-out is
     * finished.
     */
    private fun animateWatermark(onEnd: () -> Unit) {
        val listener = object : Animation.AnimationListener {

            override fun onAnimationRepeat(arg0: Animation) {}
            override fun onAnimationStart(arg0: Animation) {
                watermarkHidden = !watermarkHidden
            }

            override fun onAnimationEnd(arg0: Animation) {
                // TranslateAnimation does not keep its end position, so visibility must be set
                // here or the watermark would snap back into view.
                binding.watermark.visibility = if (!watermarkHidden) View.VISIBLE else View.GONE
                onEnd()
            }
        }
        animateView(binding.watermark, listener)
    }

    /**
     * Only updates a stored counter; nothing is shown here. It proceeds only when the reminder
     * flag is on, location permission is not granted, and the stored permission value is exactly
     * false, so a null stored value does not count.
     */
    private fun maybeShowNotificationReminder() {
        if (!(
                DevelopmentFlags.NOTIFICATIONS_REMINDER_V1.isEnabled &&
                    !LocationPermissionChecker.isGranted(this) &&
                    LocationPermissionChecker.getStored(this) == false
                )
        ) {
            return
        }

        val key = "notificationReminderCountV1"
        val existingCount = reminderCountReader(key)
        // -1111: no count stored yet; -1: the count is left unchanged
        when (existingCount) {
            -1111 -> {
                preferenceWriter.write(PreferenceEntry(key, 1))
            }
            -1 -> {}
            else -> preferenceWriter.write(PreferenceEntry(key, existingCount + 1))
        }
    }

    /**
     * Every branch ends in initialization. Play Services failure shows a dialog whose dismissal
     * calls initializeApp. A stored true preference initializes at once. On API 33 and up the
     * result reaches handlePushChoice through the observer set in onCreate. Below 33, the first
     * launch shows the rationale and later launches initialize directly.
     */
    private fun requestNotificationPermission() {
        if (!checkPlayServices()) {
            return
        }
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        val prefName = getString(R.string.BMA_DISABLE_PUSH_NOTIFICATIONS)
        if (pref.getBoolean(prefName, false)) {
            PushNotificationHelper.register(this,false)
            initializeApp()
        } else if (Build.VERSION.SDK_INT >= 33) {
            // The lambda shows the app's own explanation dialog, and any button on it calls
            // onDismiss with the permission to continue the request.
            GateKeeper.requestPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) { permission: String, onDismiss: (Array<String>) -> Unit ->
                dialogHelper.showNotificationPermissionDialog { _: DialogInterface?, _: Int ->
                    onDismiss(arrayOf(permission))
                }
            }
        } else if (!pref.getBoolean("SplashActivity.FIRST_TIME_NOTIFICATION_PERMISSION", false)) {
            showPermissionRationale()
        } else {
            initializeApp()
        }
    }

    /**
     * Any status other than SUCCESS returns false. A user-resolvable error gets the update
     * message; any other error gets the generic message.
     */
    private fun checkPlayServices(): Boolean {
        val playServices = PlayServicesAvailability.getInstance()
        val status = playServices.checkAvailability(this)
        return if (status == ConnectionResult.SUCCESS) {
            true
        } else {
            if (playServices.isUserResolvableError(status)) {
                showPlayServicesError(R.string.BMA_google_id_update_error_message)
            } else {
                showPlayServicesError(R.string.BMA_google_id_error_message)
            }
            false
        }
    }

    private fun createFinishListener(): DialogInterface.OnClickListener {
        return DialogInterface.OnClickListener { _: DialogInterface?, _: Int -> finish() }
    }

    private fun initializeApp() {
        // The observer is attached before initialize is called, so the states that initialize
        // produces reach onViewModelEvent.
        viewModel.initState().observe(this) { onViewModelEvent(it) }
        // The default Start() is used here; Start(true) is used only after the update check.
        viewModel.initialize(InitializeApplicationData.Params.Start())
    }

    private fun buildAppointmentRequest(siteId: Long, locationId: Long, appointmentId: Long, fromTab: String): DeepLinkParser {
        // Uses the current region, so callers must set region before building.
        return DeepLinkParser(deepLinkFactory.appointmentLink(siteId, locationId, appointmentId, region, fromTab))
    }

    private fun buildClassRequest(siteId: Long, classId: Long, fromTab: String?): DeepLinkParser {
        return DeepLinkParser(deepLinkFactory.classLink(siteId, classId, region, false, fromTab))
    }

    /**
     * Geofences are registered for every state that reaches here, before the animation. The
     * routing inside the callback checks these in order: a notification message, a check-in visit,
     * a matching review, a deep link, a web link, and finally plain navigation.
     */
    private fun goNextScreen(initState: SessionState) {
        // Register Geofences
        if (LocationPermissionChecker.isGeofencingAllowed(this)) {
            val geofenceRegistrationIntent = Intent(this, GeofenceRegistrationReceiver::class.java)
            geofenceRegistrationIntent.apply {
                action = "com.weldaza.f45training.GEOFENCE_REGISTER"
            }
            sendBroadcast(geofenceRegistrationIntent)
        }
        animateWatermark {
            if (initState is SessionState.Ready) {
                if (message != null) {
                    NavigationActivityHelper.startNavigation(this@SplashActivity)
                } else if (checkInVisit != null) {
                    val bundle = Bundle()
                    bundle.putParcelable(
                        "AlarmReceiver.EXTRA_VISIT_CHECK_IN", checkInVisit
                    )
                    NavigationActivityHelper.startNavigationWithArgs(application, bundle)
                } else if ("visitReview" == startAction && initState.userId == reviewEvent?.userId &&
                    initState.primaryLocationId == reviewEvent?.masterLocationId
                ) {
                    // Show review.
                    reviewEvent?.let { event ->
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            viewModel.reviewUri(event.eventId)
                        )
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                        // The review URI is started as a fresh task from the application context,
                        // with CLEAR_TOP and NEW_TASK set on the intent.
                        TaskStackBuilder.create(applicationContext)
                            .addNextIntent(intent)
                            .startActivities()
                    }
                } else if (deepLinkRequest != null) {
                    val bundle = Bundle()
                    bundle.putParcelable("deep_link_arg", deepLinkRequest)
                    bundle.putString("region", region)
                    NavigationActivityHelper.startNavigationWithArgs(application, bundle)
                } else if (webLink != null) {
                    val bundle = Bundle()
                    bundle.putParcelable("web_link_arg", webLink)
                    NavigationActivityHelper.startNavigationWithArgs(application, bundle)
                } else {
                    NavigationActivityHelper.startNavigation(application)
                }
            } else if (initState == SessionState.LoggedOut) {
                val title = getString(R.string.BMA_sign_in_av_account_message)
                val course = getString(R.string.BMA_login_alert_course)
                // Only the OK button is filled in; the other two slots are null.
                val btns = DialogHelper.createButtonArray(getString(R.string.BMA_OK), null, null)
                val lsn = DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                    // If the user hits OK on the dialog, go to the login activity.
                    val homeIntent = Intent(this, AuthenticationActivity::class.java)
                    homeIntent.putExtras(AuthenticationArgs(AuthenticationActivity.StartMode.LOGIN).toBundle())
                    homeIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    // The stack puts a new splash under the authentication screen, so leaving
                    // login returns to the splash.
                    TaskStackBuilder.create(applicationContext)
                        .addNextIntent(Intent(this, SplashActivity::class.java))
                        .addNextIntent(homeIntent)
                        .startActivities()
                }
                dialogHelper.showButtonsDialog(title, course, btns, lsn)
            } else if (initState == SessionState.SignedOut) {
                // Unlike LoggedOut, SignedOut opens login directly with no dialog.
                NavigationActivityHelper.startLogin(this@SplashActivity)
            }
        }
    }

    /**
     * Analyzes the intent for incoming push and deep link data
     */
    private fun parseIntent() {
        // Only three intent shapes are recognized: a social push action, a transactional
        // scheduling action while the MPNS flag is on, and ACTION_VIEW. Each branch sets region
        // before building a request.
        deepLinkRequest = null
        var siteId = 0L
        var locationId = 0L

        intent?.let { intent ->
            if (intent.action == "notification::wap::socialpush") {
                region = AnalyticsConstants.ScreenId.socialPushNotification
                val extras = intent.extras
                if (extras != null) {
                    // A "deepLink" extra takes precedence over "webLink"; a push carrying both
                    // sets only the deep link.
                    if (extras.containsKey("deepLink")) {
                        val string = extras.getString("deepLink")
                        string?.let {
                            val deepLink = DeepLinkParser(it.toUri())
                            siteId = deepLink.getSiteId()
                            locationId = deepLink.getLocationId()
                            deepLinkRequest = buildClassRequest(siteId, deepLink.getClassId(), deepLink.getTab())
                        }
                    } else if (extras.containsKey("webLink")) {
                        webLink = extras.getString("webLink")?.toUri()
                    }
                }

            } else if (DevelopmentFlags.MPNS_NOTIFICATIONS.isEnabled &&
                (
                    intent.action?.startsWith("mbl.scheduling.classes.v1") == true ||
                        intent.action?.startsWith("mbl.scheduling.appointments.v1") == true
                    )
            ) {
                val extras = intent.extras
                region = AnalyticsConstants.ScreenId.transactionalPushNotification
                if (extras != null) {
                    // Missing ids default to 0, and a 0 site or location id skips setLocation
                    // below.
                    siteId = extras.getString("siteId")?.toLong() ?: 0
                    locationId = extras.getString("locationId")?.toLong() ?: 0

                    // An action that matches the prefix but none of these cases leaves
                    // deepLinkRequest null.
                    when (intent.action) {
                        "mbl.scheduling.classes.v1.bookingcreated"
                            -> deepLinkRequest = buildClassRequest(
                            siteId,
                            extras.getString("classInstanceId")?.toLong()
                                ?: 0,
                            "book"
                        )

                        "mbl.scheduling.classes.v1.bookingcanceled"
                             -> deepLinkRequest =
                            DeepLinkParser(deepLinkFactory.cancelLink())

                        "mbl.scheduling.appointments.v1.bookingupdated",
                        "mbl.scheduling.appointments.v1.bookingcreated",
                        "mbl.scheduling.appointments.v1.bookingrequested"
                            -> deepLinkRequest = buildAppointmentRequest(
                            siteId,
                            locationId,
                            extras.getString("appointmentId")?.toLong() ?: 0,
                            "book"
                        )

                        "mbl.scheduling.appointments.v1.bookingcanceled"
                            -> deepLinkRequest =
                            DeepLinkParser(deepLinkFactory.cancelLink())
                    }
                }
            } else if (intent.action == Intent.ACTION_VIEW) {
                region = AnalyticsConstants.ScreenId.deepLink
                intent.data?.let { uri ->
                    val deepLink = DeepLinkParser(uri)
                    siteId = deepLink.getSiteId()
                    locationId = deepLink.getLocationId()
                    // A class request is always built first and is replaced by an appointment
                    // request when the link has one; appointments default the tab to "book".
                    deepLinkRequest = buildClassRequest(siteId, deepLink.getClassId(), deepLink.getTab())
                    if (deepLink.hasAppointment()) {
                        deepLinkRequest = buildAppointmentRequest(siteId, locationId, deepLink.getAppointmentId(), deepLink.getTab() ?: "book")
                    }
                }
            }
        }
        // Both ids must be non-zero. Example: site 5 and location 7 call setLocation(5, 7), while
        // site 5 with location 0 does nothing.
        if (siteId != 0L && locationId != 0L) {
            viewModel.setLocation(siteId, locationId)
        }
    }
    private fun openPlayStore() {
        // Locale.US keeps the formatting of the package id independent of the device locale.
        val uri = String.format(
            Locale.US,
            "market://details?id=%1\$s",
            "com.weldaza.f45training"
        ).toUri()
        val appStoreIntent = Intent(Intent.ACTION_VIEW, uri)
        // With no activity able to handle the market URI, the screen simply finishes after
        // logging.
        if (appStoreIntent.resolveActivity(packageManager) != null) {
            startActivity(appStoreIntent)
        } else {
            Logger.debug("No Intent available to handle action")
            finish()
        }
    }

    /**
     * A null cause is logged with a fresh Throwable so a stack trace is still recorded. Either
     * way, the timeout dialog's button finishes the activity.
     */
    private fun handleServerError(t: Throwable?) {

        if (t == null) {
            Logger.error(
                Throwable(),
                "onServerRequestError: when trying to start application. Error was null."
            )
        } else {
            Logger.error(Throwable(t), "onServerRequestError: when trying to start application")
        }
        //  Show dialog; its button closes the app.
        dialogHelper.showTimeoutError(createFinishListener())
    }

    /**
     * Records the choice in analytics, registers or unregisters push, stores the boolean under the
     * push-preference key, and then starts initialization. This is the single point the permission
     * observer and the rationale dialog both lead to.
     */
    private fun handlePushChoice(shouldRegister: Boolean) {
        if (shouldRegister) {
            AnalyticsTracker.getInstance().trackEvent("PushNotificationAccepted")
            PushNotificationHelper.register(this,true)
        } else {
            AnalyticsTracker.getInstance().trackEvent("PushNotificationDenied")
            PushNotificationHelper.unregister(this)
        }
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        val prefName = getString(R.string.BMA_DISABLE_PUSH_NOTIFICATIONS)
        pref.edit { putBoolean(prefName, shouldRegister) }
        initializeApp()
    }

    /**
     * Ask the user if there is an update.
     */
    private fun checkForUpdate() {
        // The positive button opens the Play Store. The negative button, or having no update,
        // re-initializes with Start(true). Any other button does nothing.
        if (AppUpdateChecker.hasUpdate(this)) {
            val lsn = DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        openPlayStore()
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                        dialog.dismiss()
                        viewModel.initialize(InitializeApplicationData.Params.Start(true))
                    }

                    else -> {}
                }
            }
            dialogHelper.showYesNoDialog(lsn)
        } else {
            viewModel.initialize(InitializeApplicationData.Params.Start(true))
        }
    }

    /**
     * Only the positive button acts; any other button leaves the screen and the state unchanged.
     */
    private fun showUpdateDialog() {
        val lsn = DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    // Launch the Play Store
                    openPlayStore()
                }

                else -> {}
            }
        }
        dialogHelper.showAlert(lsn)
    }

    /**
     * The first-time flag is written before the choice is handled, so it is stored whichever
     * button is pressed; only the positive button counts as consent.
     */
    private fun showPermissionRationale() {
        val lsn = DialogInterface.OnClickListener { _: DialogInterface?, which: Int ->
            PreferenceManager.getDefaultSharedPreferences(this)
                .edit {
                    putBoolean(
                        "SplashActivity.FIRST_TIME_NOTIFICATION_PERMISSION",
                        true
                    )
                }
            handlePushChoice(which == DialogInterface.BUTTON_POSITIVE)
        }
        dialogHelper.showCustomConfirm(lsn)
    }

    private fun showPlayServicesError(messageId: Int) {
        // Shown with a don't-show-again key; its dismissal starts initialization, so a Play
        // Services problem does not block startup.
        dialogHelper.showDismissOnceDialog(
            R.string.BMA_sign_in_av_account_message,
            messageId,
            SUBSCRIPTION_MESSAGE_DIALOG,
            DialogInterface.OnDismissListener {
                initializeApp()
            }
        )
    }

    private fun animateView(view: View, listener: Animation.AnimationListener) {
        val mResources = resources
        // Slides the view down by twice its height; a 100 px view moves 200 px.
        val animation = TranslateAnimation(
            0f, 0f, 0f, (view.height * 2).toFloat()
        )
        animation.interpolator = DecelerateInterpolator()
        // Uses the platform's medium animation duration.
        animation.duration =
            mResources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
        animation.setAnimationListener(listener)
        view.startAnimation(animation)
    }

    companion object {
        /**
         * Preference key under which the Play Services dialog stores its don't-show-again state.
         */
        private const val SUBSCRIPTION_MESSAGE_DIALOG = "SplashActivity.DONT_SHOW_AGAIN_PREF"

    }
}
