/*
 * Wraps a suspend operation with audit breadcrumbs: a STARTED entry before it runs, then COMPLETED
 * after a normal return, or FAILED with error details before the exception is rethrown. Each entry
 * goes to AuditLogs with fields taken from the optional metadata, which become null when metadata
 * is absent. It also goes to the FTCAuditLogs logger, at error level when an exception is present
 * and info otherwise.
 */
package com.weldaza.fma.feature.ftc

import audit.AuditLogs
import com.weldaza.fma.feature.ftc.logs.FTCBreadCrumbStatus
import logging.Logger
import metadata.FtcMetadata

object FTCOperationHandler {
    
    private fun getErrorMessage(error: Exception): String {
        // Tries message, then localizedMessage, skipping null or blank values, and ends at
        // toString(). An exception with no message still yields text this way.
        return error.message?.takeIf { it.isNotBlank() }
            ?: error.localizedMessage?.takeIf { it.isNotBlank() }
            ?: error.toString()
    }
    
    private fun logOperation(
        action: String,
        status: FTCBreadCrumbStatus,
        metadata: FtcMetadata?,
        recordId: String? = null,
        error: Exception? = null
    ) {
        // With no error the details are an empty string, so STARTED and COMPLETED breadcrumbs
        // carry no error text.
        val errorDetails = error?.let { getErrorMessage(it) } ?: ""
        
        
        AuditLogs.logBreadCrumb(
            operationName = action,
            status = status,
            countryCode = metadata?.countryCode,
            locationId = metadata?.locationId,
            recordId = recordId,
            tabLabel = metadata?.tabLabel,
            destinationId = metadata?.destinationId,
            brand = metadata?.brand,
            errorDetails = errorDetails
        )
        
        // For example, action "upload" with COMPLETED gives "FTC upload - COMPLETED"; a FAILED
        // entry appends " ERROR: " and the extracted message.
        val logMessage = "FTC $action - ${status.name}${if (error != null) " ERROR: $errorDetails" else ""}"
        if (error != null) {
            Logger.tag("FTCAuditLogs").error(error, logMessage)
        } else {
            Logger.tag("FTCAuditLogs").info(logMessage)
        }
    }
    
    suspend fun <T> executeOperation(
        action: String,
        metadata: FtcMetadata?,
        recordId: String? = null,
        operation: suspend () -> T
    ): T {
        logOperation(action, FTCBreadCrumbStatus.STARTED, metadata, recordId)
        try {
            val result = operation()
            logOperation(action, FTCBreadCrumbStatus.COMPLETED, metadata, recordId)
            return result
        } catch (e: Exception) {
            logOperation(action, FTCBreadCrumbStatus.FAILED, metadata, recordId, e)
            throw e
        }
    }
}
