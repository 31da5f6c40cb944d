/*
 * Turns the callback-based site settings call into a suspending call. The success callback resumes
 * with the mapped list, and the failure callback resumes with the converted exception. The Flow
 * variant runs that call once per collection and emits its single result.
 */
package com.weldaza.fma.core.data

import api.WorldRegionRepository
import app.data.repository.DataSource2
import app.data.repository.SiteSettingsRepository
import app.errors.toException
import app.mapper2.toSettings
import com.weldaza.fma.core.domain.Appointment2
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A site's named settings from the site settings API (sites/{siteId}/settings), fetched on each
 * call: the session start keeps them, as the credentials' location settings.
 */
class SiteSettingsRepositoryImpl(
    private val remote: WorldRegionRepository,
) : SiteSettingsRepository {

    /**
     * siteId must be numeric, because toInt throws NumberFormatException before any request is
     * made. The Int32 step turns a value read as 30.0 into 30, and settings of other types keep
     * their value. No cancellation handler is registered, so cancelling doesn't stop the remote
     * call, and a callback that arrives after cancellation is ignored.
     */
    override suspend fun getSiteSettings(siteId: String, source: DataSource2): List<Appointment2> =
        suspendCancellableCoroutine { continuation ->
            remote.getSiteSettings(
                siteId.toInt(),
                // Gson reads every JSON number as a Double; an Int32 setting is a whole number.
                { list -> continuation.resume(list.map { if (it.valueType == "Int32" && it.value is Number) it.copy(value = (it.value as Number).toInt()) else it }.toSettings(siteId)) },
                { error -> continuation.resumeWithException(error.toException()) },
            )
        }

    /**
     * A null source falls back to RemoteSource.
     */
    override fun getSiteSettingsFlow(siteId: String, source: DataSource2?): Flow<List<Appointment2>> =
        flow { emit(getSiteSettings(siteId, source ?: DataSource2.RemoteSource)) }
}
