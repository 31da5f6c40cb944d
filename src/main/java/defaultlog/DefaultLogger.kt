/*
 * Sends each analytics record that has a non-blank name to the device log under one tag, as its
 * name and attributes.
 */
package defaultlog

import logging.Logger
import logs.AnalyticsLogger
import logs.LogoutEventRecord

/**
 * Writes every analytics record to the device log.
 */
class DefaultLogger : AnalyticsLogger {

    override fun shouldLog(log: LogoutEventRecord): Boolean = log.name.isNotBlank()

    override fun onLog(log: LogoutEventRecord) {
        Logger.tag(TAG).d("%s %s", log.name, log.attributes)
    }

    /**
     * All instances are equal and share TAG's hash, so a set of loggers keeps only one.
     */
    override fun equals(other: Any?): Boolean = other is DefaultLogger

    override fun hashCode(): Int = TAG.hashCode()

    private companion object {
        const val TAG = "BMA Analytics"
    }
}
