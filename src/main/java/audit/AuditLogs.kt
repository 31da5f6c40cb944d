/*
 * Writes audit breadcrumbs for contract operations as single log lines. log adapts a screenshot
 * stage to logBreadCrumb, which builds the line from the operation name, the status name and then
 * only the attributes that have values.
 */
package audit

import com.weldaza.fma.feature.ftc.logs.FTCBreadCrumbStatus
import logging.Logger

/**
 * FTC audit breadcrumbs: one line per stage of a contract operation, written to the "FTCAuditLogs" log.
 */
object AuditLogs {

    fun logBreadCrumb(
        operationName: String,
        status: FTCBreadCrumbStatus,
        countryCode: String? = null,
        locationId: String? = null,
        recordId: String? = null,
        tabLabel: String? = null,
        destinationId: String? = null,
        brand: String? = null,
        errorDetails: String = "",
    ) {
        // Null attributes and an empty errorDetails are left out, so locationId "12" and recordId
        // "7" alone give "locationId=12, recordId=7".
        val attributes = listOf(
            "countryCode" to countryCode,
            "locationId" to locationId,
            "recordId" to recordId,
            "tabLabel" to tabLabel,
            "destinationId" to destinationId,
            "brand" to brand,
            "errorDetails" to errorDetails.takeIf { it.isNotEmpty() },
        ).filter { it.second != null }.joinToString(", ") { "${it.first}=${it.second}" }
        // Attributes appear inside the braces in the fixed order listed above; when none are set,
        // the braces are empty.
        Logger.tag("FTCAuditLogs").info("%s %s {%s}", operationName, status.name, attributes)
    }

    /**
     * A screenshot stage of [contractName] for [contractId] at [siteId]; [error] is the failure, if any.
     */
    fun log(
        status: FTCBreadCrumbStatus,
        contractId: String?,
        siteId: String?,
        contractName: String?,
        error: Exception?,
    ) {
        // Uses the exception's message, or its toString when the message is null; a null contract
        // name gives an empty operation name.
        logBreadCrumb(
            operationName = contractName.orEmpty(),
            status = status,
            locationId = siteId,
            recordId = contractId,
            errorDetails = error?.let { it.message ?: it.toString() }.orEmpty(),
        )
    }
}
