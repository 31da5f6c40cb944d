/*
 * Sets up the process at launch and gives code outside dependency injection a static route to it.
 * onCreate stores the instance before anything else, so the companion accessors work from then on.
 * The site, settings and studio getters read the CredentialsManager afresh on each call and cache
 * nothing, so they always reflect the latest signed-in session.
 */
package com.weldaza.fma

import android.content.Context
import com.weldaza.fma.util.PushNotificationHelper
import credentials.CredentialsManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import push.DevicePushService

/**
 * The app's Application: keeps the process-wide instance that the screens and helpers reach through
 * [getInstance], starts Koin with the app's modules and takes the push token the device gives it.
 */
class Application : android.app.Application() {

    override fun onCreate() {
        super.onCreate()
        // This is set before Koin starts, so module code that calls getInstance during startup
        // finds it. Reading the lateinit field before onCreate throws
        // UninitializedPropertyAccessException.
        application = this
        startKoin {
            androidContext(this@Application)
            modules(appModules)
        }
        // The device's push service hands this install its token, at the first start and when it changes.
        DevicePushService.register(this) { token -> PushNotificationHelper.onNewToken(this, token) }
    }

    /** The signed-in session: site, studio and client of this install. */
    fun getCredentialsManager(): CredentialsManager = CredentialsManager.getInstance(this)

    /** The gym location the user picked (its name is the business the checkout sells for), or null. */
    fun getCurrentSite(): com.weldaza.fma.core.data.remote.model.Gym? = getCredentialsManager().getActiveGym()

    /** The selected site's settings as the checkout reads them: [Settings.getLocation]. */
    fun getSettings(): Settings = Settings(getCredentialsManager())

    /**
     * A new Settings is built on every getSettings call, so getLocation returns whatever the
     * credentials hold when it is asked.
     */
    class Settings(private val credentials: CredentialsManager) {
        /** The selected site and its location (studio) id, both as stored. */
        fun getLocation(): Location = Location(credentials.getSiteId(), credentials.getStudioId())
    }

    /**
     * Both ids are passed through exactly as the credentials return them, without parsing.
     */
    data class Location(val siteId: String?, val locationId: String?)

    /** The studio the user picked: its location ([Gym.getStudioId]) and name ([Gym.getStudio]). */
    fun getStudioSettings(): com.weldaza.fma.core.data.remote.model.Gym = checkNotNull(getCurrentSite()) { "No studio is selected" }

    companion object {
        /**
         * This field backs every static accessor below and stays unset until onCreate runs.
         */
        private lateinit var application: Application

        /** Koin modules of the app, in the order they are loaded. */
        val appModules: List<Module> = listOf(
            com.weldaza.fma.feature.authentication.di.authenticationModule,
            com.weldaza.fma.feature.login.di.loginModule,
            com.weldaza.fma.feature.splash.di.splashModule,
            com.weldaza.fma.feature.performancemetrics.di.performanceMetricsModule,
            com.weldaza.fma.feature.profile.di.profileModule,
            com.weldaza.fma.feature.profile.di.profileDomainModule,
            com.weldaza.fma.feature.profile.di.editProfileModule,
            com.weldaza.fma.feature.navigation.di.navigationModule,
            com.weldaza.fma.feature.navigation.di.moreModule,
            com.weldaza.fma.feature.familyaccounts.di.businessLinkModule,
            com.weldaza.fma.feature.settings.di.settingsModule,
            com.weldaza.fma.geofence.di.geofenceModule,
            com.weldaza.fma.feature.location.di.locationModule,
            com.weldaza.fma.feature.notifications.di.notificationsModule,
            com.weldaza.fma.feature.book.di.bookModule,
            com.weldaza.fma.feature.book.appointment.di.appointmentModule,
            com.weldaza.fma.feature.checkout.di.checkoutModule,
            com.weldaza.fma.feature.reviews.di.reviewsModule,
            com.weldaza.fma.feature.video.di.videoModule,
            com.weldaza.fma.feature.profile.di.paymentMethodModule,
            com.weldaza.fma.feature.profile.di.profileWalletModule,
            com.weldaza.fma.feature.profile.di.profileScheduleModule,
            com.weldaza.fma.feature.buy.di.buyModule,
            com.weldaza.fma.feature.buy.di.posServicesModule,
            com.weldaza.fma.feature.buy.di.posServicesViewModelModule,
            com.weldaza.fma.feature.buy.di.requiredInfoModule,
            com.weldaza.fma.feature.buy.di.paymentCardModule,
            com.weldaza.fma.feature.home.di.homeModule,
            com.weldaza.fma.feature.home.di.homeViewModelModule,
        )

        /**
         * JvmStatic lets Java call Application.getInstance() directly, without going through
         * Companion.
         */
        @JvmStatic
        fun getInstance(): Application = application

        /**
         * The getter is renamed on the JVM because its default name, getInstance, would clash with
         * the getInstance function above.
         */
        val instance: Application
            @JvmName("instanceValue") get() = application

        /**
         * This is the function form for Kotlin callers. The property, this function and
         * getInstance all return the same stored object.
         */
        fun instance(): Application = application

        /**
         * Returns the application context rather than the Application object, for callers that
         * only need a Context.
         */
        @JvmStatic
        fun appContext(): Context = application.applicationContext

        /**
         * Returns the same value as appContext, under the get-prefixed name.
         */
        @JvmStatic
        fun getAppContext(): Context = appContext()
    }
}
