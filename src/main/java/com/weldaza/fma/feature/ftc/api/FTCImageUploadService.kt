/*
 * Each call first asks the repository for an upload target, then sends the bytes with
 * S3ZipUploader. Both steps run inside FTCOperationHandler.executeOperation, named
 * UploadContractScreenshots and keyed by the contract id.
 */
package com.weldaza.fma.feature.ftc.api

import com.weldaza.fma.feature.ftc.FTCOperationHandler
import com.weldaza.fma.feature.ftc.S3ZipUploader
import metadata.FtcMetadata

/**
 * Puts a contract's zipped screenshots to the pre-signed URL the server hands out for them.
 */
class FTCImageUploadService(
    private val ftcRepository: FTCContractService,
    private val uploader: S3ZipUploader = S3ZipUploader(),
) {

    suspend fun uploadZip(
        siteId: String,
        contractId: String,
        cartId: String,
        userId: String,
        zipBytes: ByteArray,
        metadata: FtcMetadata? = null,
    ): S3ZipUploader.UploadResult = FTCOperationHandler.executeOperation("UploadContractScreenshots", metadata, contractId) {
        // A new target is requested on every call, so a repeated upload never reuses an earlier
        // URL.
        val target = ftcRepository.requestUploadUrl(siteId, contractId, cartId, userId)
        uploader.upload(target.uploadUrl, zipBytes)
    }
}
