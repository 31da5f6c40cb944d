/*
 * Uploads a non-empty byte array as application/zip with an HTTP PUT to a pre-signed URL, retrying
 * failures after a fixed or exponentially growing delay. upload rejects empty input, and
 * uploadWithRetry runs the attempts and the pauses between them. putOnce turns OkHttp's
 * asynchronous enqueue into a suspend call whose result UploadCallback delivers. Outcomes come
 * back as UploadResult values; exceptions from attempts are caught and kept as the error cause.
 */
package com.weldaza.fma.feature.ftc

import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.delay
import logging.Logger
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class S3ZipUploader(private val config: S3UploaderConfig = S3UploaderConfig()) {
    companion object {
        fun create(
            maxRetries: Int,
            baseRetryDelayMs: Long,
            useExponentialBackoff: Boolean
        ): S3ZipUploader {
            return S3ZipUploader(S3UploaderConfig(maxRetries, baseRetryDelayMs, useExponentialBackoff))
        }
    }

    /**
     * One client serves every attempt of this uploader, with 30-second connect, read and write
     * timeouts.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * The defaults are 3 retries, 300 ms base delay and fixed (non-exponential) spacing.
     */
    data class S3UploaderConfig(
        val maxRetries: Int = 3,
        val baseRetryDelayMs: Long = 300L,
        val useExponentialBackoff: Boolean = false
    )

    sealed class UploadResult {
        object UploadSuccess : UploadResult()
        data class Error(val code: ErrorCode, val message: String, val exception: Exception?) : UploadResult()
    }

    enum class ErrorCode {
        MAX_RETRIES_EXCEEDED,
        EMPTY_ZIP
    }

    private suspend fun uploadWithRetry(preSignedUrl: String, mediaType: MediaType, zipBytes: ByteArray): UploadResult {
        var lastError: Exception? = null

        // The range is inclusive, so maxRetries = 3 allows up to four PUT attempts, and maxRetries
        // = 0 allows a single attempt.
        for (attempt in 0..config.maxRetries) {
            try {
                val success = putOnce(preSignedUrl, zipBytes, mediaType)
                if (success) {
                    return UploadResult.UploadSuccess
                }
                // A false result from putOnce is recorded as an IOException, so the final Error
                // still carries a cause.
                lastError = IOException("Upload failed with unknown error")

            } catch (e: Exception) {
                lastError = e
                Logger.tag("FTCAuditLogs").debug("Upload attempt $attempt  failed: ${e.message}")

            }

            // There is no pause after the last attempt; the loop ends and the error is returned at
            // once.
            if (attempt < config.maxRetries) {
                val delayTime = if (config.useExponentialBackoff) {
                    // With base 300 ms, the exponential delays after attempts 0, 1 and 2 are 300,
                    // 600 and 1200 ms; fixed spacing waits 300 ms each time.
                    config.baseRetryDelayMs * (1 shl attempt) // 2^attempt
                } else {
                    config.baseRetryDelayMs
                }
                delay(delayTime)
            }
        }
        return UploadResult.Error(
            ErrorCode.MAX_RETRIES_EXCEEDED,
            "Failed to upload after ${config.maxRetries} attempts",
            lastError
        )
    }

    private suspend fun putOnce(preSignedUrl: String, imageBytes: ByteArray, mediaType: MediaType): Boolean =
        suspendCoroutine { cont ->

            try {
                val requestBody =
                    imageBytes.toRequestBody(mediaType, 0, imageBytes.size)

                val requestBuilder: Request.Builder = Request.Builder()
                    .url(preSignedUrl)
                    .put(requestBody)

                val request: Request = requestBuilder.build()

                val call: Call = httpClient.newCall(request)
                call.enqueue(UploadCallback(cont))
            } catch (e: Exception) {
                cont.resumeWithException(e)
            }
        }

    /**
     * Uploads a zip file to S3 using a pre-signed URL with default ZIP content type
     * @param preSignedUrl The S3 pre-signed URL to upload the zip to
     * @param zipBytes The zip content as byte array
     * @return UploadResult indicating success or failure
     */
    suspend fun upload(preSignedUrl: String, zipBytes: ByteArray): UploadResult {
        // Empty input returns EMPTY_ZIP at once, without any network attempt or retry.
        if (zipBytes.isEmpty()) {
            return UploadResult.Error(
                ErrorCode.EMPTY_ZIP,
                "No bytes provided for zipping",
                null
            )
        }
        val zipMediaType = "application/zip".toMediaType()
        return uploadWithRetry(preSignedUrl, zipMediaType, zipBytes)
    }

}
