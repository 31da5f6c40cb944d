/*
 * Supports the pricing-option list with the selected site's settings, read fresh from
 * CredentialsManager on every access, plus catalog rows and enrollment schedules. gymSettings is
 * null until gym settings are stored, so whenSettingsLoaded polls it on a private main-thread
 * scope before running its action. toAdapterItems wraps each catalog entry as a row but throws
 * when a non-empty catalog holds only a template the site has switched off. The private scope is
 * cancelled in onCleared, which drops pending polls and schedule loads.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer
import com.mindbodyonline.domain.EnrollmentSchedule
import com.weldaza.fma.feature.book.presentation.BookListItem
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetEnrollmentSchedule
import com.weldaza.fma.model.ClassSchedule
import credentials.CredentialsManager
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Currency
import java.util.Locale

/**
 * What the pricing-option list needs beyond the catalog: the selected site's money and locale and
 * whether it sells videos and livestreams, the rows of a catalog, and an enrollment's schedules.
 */
class POSViewModel(
    private val credentialsManager: CredentialsManager,
    private val getEnrollmentSchedule: GetEnrollmentSchedule,
) : ViewModel() {
    /** The whole catalog is on-demand video, which the site does not sell in the app. */
    class VODBlocked : Exception()

    /** The whole catalog is livestreams, which the site does not sell in the app. */
    class LivestreamBlocked : Exception()

    /** The selected site's settings the list shows prices with. */
    class Settings(
        private val locale: Locale,
        private val vodEnabled: Boolean,
        private val livestreamEnabled: Boolean,
    ) {
        fun locale(): Locale = locale
        /**
         * A locale without a supported country makes Currency.getInstance throw, and the code then
         * falls back to USD.
         */
        fun currencyCode(): String = runCatching { Currency.getInstance(locale).currencyCode }.getOrDefault("USD")
        fun isVodEnabled(): Boolean = vodEnabled
        fun isLivestreamEnabled(): Boolean = livestreamEnabled
    }

    /**
     * A SupervisorJob, so one failed job leaves the others in this scope running.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }

    /** The selected site's settings, or null while the gym's settings are not stored yet. */
    val gymSettings: Settings?
        get() {
            val settings = credentialsManager.getGymSettings() ?: return null
            val localeName = credentialsManager.getLocationSettings()?.locale
            // A stored locale such as en_US becomes the tag en-US; a missing locale setting falls
            // back to the device default.
            val locale = localeName?.let { Locale.forLanguageTag(it.replace('_', '-')) } ?: Locale.getDefault()
            // Only an explicit false turns VOD or livestreams off; a null flag counts as enabled.
            return Settings(locale, settings.enableVod != false, settings.enableLivestream != false)
        }

    /** Runs [action] on the main thread as soon as the gym's settings are stored. */
    fun whenSettingsLoaded(action: () -> Unit) {
        scope.launch {
            // Checks every 250 ms with no time limit; the loop ends only when settings appear or
            // the scope is cancelled.
            while (gymSettings == null) delay(SETTINGS_POLL_MILLIS)
            action()
        }
    }

    /**
     * The rows of [catalogItems]. A catalog made only of on-demand videos (or only of livestreams)
     * the site does not sell in the app is blocked.
     */
    @Throws(VODBlocked::class, LivestreamBlocked::class)
    fun toAdapterItems(catalogItems: List<CatalogItemOrPackageContainer>): List<BookListItem> {
        val settings = gymSettings
        // With no settings yet, or with an empty catalog, nothing is blocked.
        if (settings != null && catalogItems.isNotEmpty()) {
            // VOD is checked first, so a catalog whose items all carry both templates, with both
            // switched off, throws VODBlocked.
            if (!settings.isVodEnabled() && catalogItems.all { it.hasTemplate(TEMPLATE_VOD) }) throw VODBlocked()
            if (!settings.isLivestreamEnabled() && catalogItems.all { it.hasTemplate(TEMPLATE_LIVESTREAM) }) throw LivestreamBlocked()
        }
        return catalogItems.map { BookListItem.Content(it) }
    }

    /**
     * Loads the sessions of enrollment [schedule] at the selected site; [onLoaded] gets them on the
     * main thread, or [onError] the reason they did not load.
     */
    fun loadEnrollmentSchedules(
        schedule: ClassSchedule,
        onLoaded: (List<EnrollmentSchedule>) -> Unit,
        onError: (String) -> Unit,
    ) {
        scope.launch {
            // An unset site id becomes an empty string here rather than failing.
            val siteId = credentialsManager.getCurrentSite().siteId.orEmpty()
            runCatching {
                withContext(Dispatchers.IO) {
                    getEnrollmentSchedule(GetEnrollmentSchedule.Request(schedule.id.toString(), siteId))
                }
            }.onSuccess(onLoaded).onFailure { onError(it.message.orEmpty()) }
        }
    }

    /**
     * Looks at the templates of both the item and the package, treats a null array as empty, and
     * matches names ignoring case.
     */
    private fun CatalogItemOrPackageContainer.hasTemplate(name: String): Boolean =
        (item?.templates.orEmpty().asList() + `package`?.templates.orEmpty().asList())
            .any { it?.name.equals(name, ignoreCase = true) }

    companion object {
        private const val SETTINGS_POLL_MILLIS = 250L
        private const val TEMPLATE_VOD = "VOD"
        private const val TEMPLATE_LIVESTREAM = "Livestream"
    }
}
