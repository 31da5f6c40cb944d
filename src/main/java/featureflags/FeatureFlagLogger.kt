/*
 * Implements AnalyticsLogger by forwarding each record's name as a track event to the LaunchDarkly
 * client.
 */
package featureflags

import com.launchdarkly.sdk.android.LDClient
import com.launchdarkly.sdk.android.LaunchDarklyException
import logging.Logger
import logs.AnalyticsLogger
import logs.LogoutEventRecord

/**
 * Sends analytics events to the feature-flag service, so flag experiments can measure them. It
 * accepts records only once the flag client is set up.
 */
class FeatureFlagLogger : AnalyticsLogger {

    /**
     * LDClient.get throws LaunchDarklyException before the client is initialised; that case
     * becomes null, so callers can test readiness.
     */
    private fun client(): LDClient? = try {
        LDClient.get()
    } catch (e: LaunchDarklyException) {
        null
    }

    override fun shouldLog(log: LogoutEventRecord): Boolean = log.name.isNotBlank() && client() != null

    override fun onLog(log: LogoutEventRecord) {
        // onLog looks the client up again; when it is null, the name is only written to the debug
        // log and no event is sent.
        client()?.track(log.name) ?: Logger.tag("FeatureFlagLogger").d("Flag client not ready, dropped %s", log.name)
    }

    /**
     * All instances compare equal, so a set of loggers holds at most one of them.
     */
    override fun equals(other: Any?): Boolean = other is FeatureFlagLogger

    override fun hashCode(): Int = javaClass.name.hashCode()
}
