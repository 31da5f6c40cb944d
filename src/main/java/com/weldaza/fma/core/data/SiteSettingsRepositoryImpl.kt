package com.weldaza.fma.core.data

import api.WorldRegionRepository
import app.data.repository.DataSource2
import app.data.repository.SiteSettingsRepository
import app.errors.toException
import app.mapper2.toSettings
import com.weldaza.fma.core.domain.Appointment2
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A site's named settings from the site settings API (sites/{siteId}/settings), kept in memory per
 * site: a LocalSource answers from memory (fetching when none is kept), a CachePolicy that skips
 * caching fetches without keeping, any other source fetches and keeps.
 */
class SiteSettingsRepositoryImpl(
    private val remote: WorldRegionRepository,
) : SiteSettingsRepository {

    private val kept = ConcurrentHashMap<String, List<Appointment2>>()

    override suspend fun getSiteSettings(siteId: String, source: DataSource2): List<Appointment2> {
        if (source == DataSource2.LocalSource) kept[siteId]?.let { return it }
        val settings = fetch(siteId)
        if (!(source is DataSource2.CachePolicy && source.skipCaching)) kept[siteId] = settings
        return settings
    }

    override fun getSiteSettingsFlow(siteId: String, source: DataSource2?): Flow<List<Appointment2>> =
        flow { emit(getSiteSettings(siteId, source ?: DataSource2.LocalSource)) }

    private suspend fun fetch(siteId: String): List<Appointment2> = suspendCancellableCoroutine { continuation ->
        remote.getSiteSettings(
            siteId.toInt(),
            // Gson reads every JSON number as a Double; an Int32 setting is a whole number.
            { list -> continuation.resume(list.map { if (it.valueType == "Int32" && it.value is Number) it.copy(value = (it.value as Number).toInt()) else it }.toSettings(siteId)) },
            { error -> continuation.resumeWithException(error.toException()) },
        )
    }
}
