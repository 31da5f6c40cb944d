/*
 * Wraps the repository's confirmUpload in FTCOperationHandler.executeOperation, named
 * ConfirmContractScreenshots and keyed by the order id, and returns the repository's answer.
 */
package com.weldaza.fma.feature.ftc.api

import com.weldaza.fma.feature.ftc.FTCOperationHandler
import metadata.FtcMetadata

/**
 * Confirms, once the order exists, that the screenshots uploaded for a cart belong to that order.
 */
class FTCConfirmationService(
    private val ftcRepository: FTCContractService,
) {

    /**
     * metadata defaults to null, and FTCContractScreenshotManager calls without it.
     */
    suspend fun confirm(
        siteId: String,
        contractId: String,
        userId: String,
        cartId: String,
        orderId: String,
        metadata: FtcMetadata? = null,
    ): Boolean = FTCOperationHandler.executeOperation("ConfirmContractScreenshots", metadata, orderId) {
        ftcRepository.confirmUpload(siteId, contractId, userId, cartId, orderId)
    }
}
