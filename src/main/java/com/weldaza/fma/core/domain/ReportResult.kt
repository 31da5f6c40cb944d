/*
 * Models a report's outcome as either a bare success or a failure with an optional cause.
 */
package com.weldaza.fma.core.domain

/**
 * The outcome of reporting a review as abusive.
 */
sealed class ReportResult {
    object Success : ReportResult()

    /** The report was not accepted; [cause] is what went wrong, when known. */
    data class Failure(val cause: Throwable?) : ReportResult()
}
