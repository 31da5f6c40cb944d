/*
 * Implements AnalyticsLogger by forwarding each record with a non-blank name to NewRelic as a
 * breadcrumb.
 */
package remotelog

import com.newrelic.agent.android.NewRelic
import logs.AnalyticsLogger
import logs.LogoutEventRecord

/**
 * Sends analytics records as breadcrumbs to the remote monitoring agent; attributes with null
 * values are left out, as the agent accepts only values.
 */
class RemoteLogger : AnalyticsLogger {

    /**
     * Records with a blank name are not sent.
     */
    override fun shouldLog(log: LogoutEventRecord): Boolean = log.name.isNotBlank()

    override fun onLog(log: LogoutEventRecord) {
        val attributes = HashMap<String, Any>()
        // Null values are skipped; for example, attributes screen=Cart and id=null send only
        // screen.
        log.attributes.forEach { (key, value) -> if (value != null) attributes[key] = value }
        NewRelic.recordBreadcrumb(log.name, attributes)
    }

    /**
     * All RemoteLogger instances are equal, so a set of loggers keeps only one of them.
     */
    override fun equals(other: Any?): Boolean = other is RemoteLogger

    override fun hashCode(): Int = javaClass.name.hashCode()
}
