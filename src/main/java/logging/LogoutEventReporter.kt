/*
 * Fans analytics records out to a registry of loggers that is safe to use across threads. Each
 * pass over the copy-on-write list sees a snapshot, so a logger added or removed while a record is
 * being logged only takes part from the next record on.
 */
package logging

import logs.AnalyticsLogger
import logs.LogoutEventRecord
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's analytics hub: records logged here go to every registered logger that accepts them.
 * The launcher activity resets the list and adds the loggers on each start.
 */
object LogoutEventReporter {

    private val loggers = CopyOnWriteArrayList<AnalyticsLogger>()

    @JvmStatic
    fun add(logger: AnalyticsLogger) {
        // addIfAbsent compares with equals, so a logger registered twice still has one entry and
        // gets each record once.
        loggers.addIfAbsent(logger)
    }

    @JvmStatic
    fun remove(logger: AnalyticsLogger) {
        loggers.remove(logger)
    }

    @JvmStatic
    fun reset() {
        loggers.clear()
    }

    /**
     * Returns a copy, so callers cannot change the registry through it.
     */
    @JvmStatic
    fun loggers(): List<AnalyticsLogger> = loggers.toList()

    /**
     * Sends [record] to each logger that accepts it. A failing logger is written to the log and
     * does not stop the others.
     */
    @JvmStatic
    fun log(record: LogoutEventRecord) {
        for (logger in loggers) {
            // Only Exception is caught; an Error thrown by a logger ends the loop and propagates.
            try {
                if (logger.shouldLog(record)) logger.onLog(record)
            } catch (e: Exception) {
                Logger.tag("LogoutEventReporter").w(e, "Logger ${logger.javaClass.simpleName} failed on ${record.name}")
            }
        }
    }

    /** Reports an event that the app did not start itself (e.g. a forced logout). */
    @JvmStatic
    fun report(record: LogoutEventRecord) = log(record)
}
