/*
 * Declares the two server calls of a screenshot audit, used in order: requestUploadUrl before the
 * zip goes up, and confirmUpload after the order exists.
 */
package com.weldaza.fma.feature.ftc.api

/**
 * The server's FTC contract-audit calls: where to put a contract's screenshots, and the confirmation that
 * ties the uploaded screenshots to the order they belong to.
 */
interface FTCContractService {

    /** A pre-signed upload URL for the screenshots of [contractId] bought in cart [cartId]. */
    suspend fun requestUploadUrl(siteId: String, contractId: String, cartId: String, userId: String): UploadTarget

    /** Ties the screenshots uploaded for cart [cartId] to the order [orderId]; true once the server took it. */
    suspend fun confirmUpload(siteId: String, contractId: String, userId: String, cartId: String, orderId: String): Boolean

    /**
     * uploadUrl is the address FTCImageUploadService sends the zip bytes to.
     */
    data class UploadTarget(val uploadId: String, val uploadUrl: String)
}
