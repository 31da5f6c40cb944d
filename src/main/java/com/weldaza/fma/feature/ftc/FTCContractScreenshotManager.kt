/*
 * Screenshots are saved as PNGs into one cache folder per contract. uploadScreenshot saves the
 * last screenshot, zips the whole folder and sends it through FTCImageUploadService on the
 * background scope. A successful upload records the folder in uploaded. confirmUpload, called with
 * the order id, deletes that folder once FTCConfirmationService returns true. The expected order
 * is saveScreenshot for the earlier screens, uploadScreenshot for the last, then confirmUpload; a
 * contract whose upload failed keeps its files.
 */
package com.weldaza.fma.feature.ftc

import android.content.Context
import android.graphics.Bitmap
import com.weldaza.fma.feature.ftc.api.FTCConfirmationService
import com.weldaza.fma.feature.ftc.api.FTCImageUploadService
import com.weldaza.fma.feature.ftc.data.FTCScreenShotSource
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.Logger
import metadata.FtcMetadata

/**
 * Keeps the screenshots of a contract purchase (the contract details, then the cart) in the app's cache,
 * one folder per contract, and uploads them as one zip once the cart screen is captured. The folder is
 * removed once an upload is confirmed for the order: a Buy tap that the card declined uploads them too.
 */
class FTCContractScreenshotManager(
    private val imageUploadService: FTCImageUploadService,
    private val confirmationService: FTCConfirmationService,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
) {

    /** The folder of each contract whose screenshots went up, until the order confirms them. */
    private val uploaded = java.util.concurrent.ConcurrentHashMap<String, File>()

    /** Whether the contract being bought has terms text (so the terms screen followed the details). */
    var contractTextConfigured: Boolean = false

    /** Writes [bitmap] as the [source] screenshot of [contractId]. */
    fun saveScreenshot(
        bitmap: Bitmap,
        context: Context,
        contractId: String,
        source: FTCScreenShotSource,
        metadata: FtcMetadata?,
    ): File {
        // Each source has a fixed file name, so capturing a screen again overwrites its earlier
        // PNG instead of adding a zip entry.
        val file = File(folder(context, contractId), source.fileName)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        Logger.tag("FTCAuditLogs").debug("Saved %s for contract %s (%s)", source.name, contractId, metadata?.tabLabel)
        return file
    }

    /**
     * Saves [bitmap] as the [source] screenshot of [contractId], then zips every screenshot kept for the
     * contract and puts the zip to the upload URL the server gives for [cartId].
     */
    fun uploadScreenshot(
        bitmap: Bitmap,
        context: Context,
        siteId: String,
        contractId: String,
        cartId: String,
        userId: String,
        source: FTCScreenShotSource,
    ): Job {
        // The save runs on the caller's thread before the coroutine starts, so the zip built below
        // always includes this screenshot.
        saveScreenshot(bitmap, context, contractId, source, null)
        val folder = folder(context, contractId)
        return scope.launch {
            try {
                val result = imageUploadService.uploadZip(siteId, contractId, cartId, userId, zip(folder))
                // Only an UploadSuccess records the folder; any other result leaves it out of
                // uploaded, so confirmUpload will not delete it.
                if (result is S3ZipUploader.UploadResult.UploadSuccess) {
                    uploaded[contractId] = folder
                } else {
                    Logger.tag("FTCAuditLogs").error("Screenshot upload failed: %s", result)
                }
            } catch (e: Exception) {
                // Exceptions are logged, not rethrown, so the returned Job still completes
                // normally and the folder stays unrecorded.
                Logger.tag("FTCAuditLogs").error(e, "Screenshot upload failed for contract %s", contractId)
            }
        }
    }

    /** Ties the screenshots uploaded for [cartId] to the order [orderId] once the purchase is complete. */
    suspend fun confirmUpload(siteId: String, contractId: String, userId: String, cartId: String, orderId: String): Boolean =
        confirmationService.confirm(siteId, contractId, userId, cartId, orderId)
            .also { if (it) uploaded.remove(contractId)?.deleteRecursively() }

    /**
     * The path is always cacheDir/ftc/<contractId>, and mkdirs runs on every call, so saving and
     * zipping can both assume the folder exists.
     */
    private fun folder(context: Context, contractId: String): File =
        File(context.cacheDir, "ftc/$contractId").apply { mkdirs() }

    /** The screenshots in [folder], by name, as one zip. */
    private fun zip(folder: File): ByteArray {
        val bytes = ByteArrayOutputStream()
        // Entries are flat file names in alphabetical order, e.g. cart_screen.png before
        // contract_details.png; subfolders are skipped, and an unlistable folder gives an empty
        // zip.
        ZipOutputStream(bytes).use { zip ->
            folder.listFiles().orEmpty().filter { it.isFile }.sortedBy { it.name }.forEach { file ->
                zip.putNextEntry(ZipEntry(file.name))
                file.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
        // The bytes are read only after use has closed the stream, because the zip's central
        // directory is written on close.
        return bytes.toByteArray()
    }
}
