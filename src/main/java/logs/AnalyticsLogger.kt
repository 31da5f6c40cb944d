/*
 * A contract for analytics sinks: a filter check first, then delivery of each accepted record.
 */
package logs

/**
 * A destination for analytics records. logging.LogoutEventReporter asks [shouldLog] first and
 * calls [onLog] only for the records it accepts.
 */
interface AnalyticsLogger {
    fun shouldLog(log: LogoutEventRecord): Boolean
    fun onLog(log: LogoutEventRecord)
}
