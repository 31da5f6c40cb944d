/*
 * Adapts the site API's callback-based call to a suspend function for the GenderOptionService
 * contract.
 */
package com.weldaza.fma.core.data.remote

import api.WorldRegionRepository
import app.params.GenderOptionsDraft
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The gender options of site [GenderOptionsDraft.id] from the site API. A failed request throws
 * Volley's own error, which callers read for the server's error code.
 */
class RemoteGenderOptionService(
    private val remote: WorldRegionRepository,
) : GenderOptionService {
    /**
     * The draft's id and its two include flags are passed in order. The success callback resumes
     * with the list, and the error callback resumes the coroutine with the error it got.
     */
    override suspend fun fetchGenderOptions(param: GenderOptionsDraft): List<GenderOption> =
        suspendCancellableCoroutine { continuation ->
            remote.getGenderOptions(
                param.id,
                param.includeInactive,
                param.includeSystem,
                { continuation.resume(it) },
                { continuation.resumeWithException(it) },
            )
        }
}
