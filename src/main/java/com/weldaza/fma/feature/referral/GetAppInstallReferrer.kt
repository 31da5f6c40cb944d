/*
 * Reports an install's referrer to analytics at most once. A launch link's referrer and UTM fields
 * win; otherwise the installing package stands in. A flag in shared preferences ends every later
 * call early, and a campaign, when there is one, is written for later reads.
 */
package com.weldaza.fma.feature.referral

import android.app.Activity
import android.content.Context
import android.os.Build
import com.weldaza.fma.core.feature.navigation.data.ReferrerData
import com.weldaza.fma.util.AnalyticsTracker
import com.weldaza.fma.util.DeepLinkParser
import com.weldaza.fma.util.PreferenceEntry
import com.weldaza.fma.util.PreferenceWriter

/**
 * Records once per install where the install came from: the `referrer` of the link that opened
 * the app (with its UTM fields), or else the store that installed it. The campaign, if any, is
 * kept under [KEY_REFERRAL_CAMPAIGN] for the booking screens.
 */
class GetAppInstallReferrer(
    private val preferenceWriter: PreferenceWriter
) {

    fun execute(activity: Activity) {
        val prefs = activity.getSharedPreferences(PreferenceWriter.PREFS_NAME, Context.MODE_PRIVATE)
        // Once the flag reads true in the preferences named PreferenceWriter.PREFS_NAME, the call
        // returns before any tracking or writing.
        if (prefs.getBoolean(KEY_REFERRER_CHECKED, false)) return

        // With no data URI on the launching intent, or none parsed from it, the installer package
        // becomes the referrer and every UTM field is null.
        val referrerData = activity.intent?.data?.let { DeepLinkParser(it).parseReferrer() }
            ?: ReferrerData(referrer = installerOf(activity), utmCampaign = null, utmSource = null, utmMedium = null)
        // Null values are dropped, so a store install sends only referrer, and an unknown
        // installer sends an empty map.
        AnalyticsTracker.getInstance().trackEvent(
            EVENT_INSTALL_REFERRER,
            mapOf(
                "referrer" to referrerData.referrer,
                "utmCampaign" to referrerData.utmCampaign,
                "utmSource" to referrerData.utmSource,
                "utmMedium" to referrerData.utmMedium,
            ).filterValues { it != null }
        )
        // Only a non-null campaign is written.
        referrerData.utmCampaign?.let { preferenceWriter.write(PreferenceEntry(KEY_REFERRAL_CAMPAIGN, it)) }
        // Written last, so a run that stops before this line repeats on the next call, the event
        // included.
        preferenceWriter.write(PreferenceEntry(KEY_REFERRER_CHECKED, true))
    }

    /**
     * API 30 and up reads the install source; older versions use the deprecated installer query.
     */
    private fun installerOf(context: Context): String? = try {
        if (Build.VERSION.SDK_INT >= 30) {
            context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getInstallerPackageName(context.packageName)
        }
    } catch (e: Exception) {
        // A failed lookup, such as an unknown package name, gives null rather than ending the
        // check.
        null
    }

    companion object {
        const val EVENT_INSTALL_REFERRER = "AppInstallReferrer"
        const val KEY_REFERRAL_CAMPAIGN = "installedFromReferralCampaign"
        /**
         * Private, so only this class uses the constant.
         */
        private const val KEY_REFERRER_CHECKED = "GetAppInstallReferrer.CHECKED"
    }
}
