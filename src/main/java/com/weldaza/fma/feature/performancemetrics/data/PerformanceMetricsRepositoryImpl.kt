/*
 * Loads per-visit performance metrics and lists of appointment metrics from two remote services,
 * keeping a cache for the detailed list. Per-visit metrics go straight to the v1 service and are
 * mapped. Appointment lists use the v2 service: with metrics included, the data source chooses
 * between a paged remote fetch, the cache, or the cache with the remote as fallback. Without
 * metrics, one v2 request is made and its result bypasses the cache. Failed responses are thrown
 * as exceptions built from the error body and status code.
 */
package com.weldaza.fma.feature.performancemetrics.data

import chart.ChartBinder
import com.mindbodyonline.fitmetrix.api.model.performancemetricsv2.AppointmentWithMetrics
import app.data.repository.DataSource2 as DataSource
import mapping.toAppointmentMetrics
import mapping.toPerformanceMetrics
import metricsv1.PerformanceMetricsV1Service
import metricsv2.PerformanceMetricsV2Service
import entity.AppointmentMetrics
import entity.CheckoutUiState as PerformanceMetrics
import repository.PerformanceMetricsRepository
import app.metrics.request.AppointmentsWithMetricsRequest
import app.metrics.request.PerformanceMetricsRequest
import app.responses.buildHttpException

class PerformanceMetricsRepositoryImpl(
    private val v1Service: PerformanceMetricsV1Service,
    private val v2Service: PerformanceMetricsV2Service,
    private val performanceMetricsCache: ChartBinder
) : PerformanceMetricsRepository {

    /**
     * Read on each access, so callers see the cache's current items rather than a snapshot.
     */
    private val cachedMetrics: List<AppointmentMetrics>
        get() = performanceMetricsCache.getItems()

    override suspend fun getPerformanceMetrics(
        clientId: String,
        visitId: Long,
        requestParams: PerformanceMetricsRequest
    ): PerformanceMetrics =
        toPerformanceMetrics(
            v1Service.getPerformanceMetrics(clientId, visitId, requestParams.toQueryMap())
        )

    override suspend fun getAppointmentsWithMetrics(
        clientId: String,
        requestParams: AppointmentsWithMetricsRequest,
        source: DataSource
    ): List<AppointmentMetrics>? {
        // Only the includeMetrics path reads or writes the cache.
        return if (requestParams.includeMetrics) {
            when (source) {
                DataSource.RemoteSourceNoCache -> {
                    fetchAppointmentsWithMetricDetailsRemote(clientId, requestParams = requestParams)
                }

                // Returns the cached items even when empty and makes no request.
                DataSource.LocalSource ->
                    cachedMetrics

                // Any other source reads the cache and falls back to the remote when it is empty.
                else ->
                    cachedMetrics.takeIf { it.isNotEmpty() }
                        ?: fetchAppointmentsWithMetricDetailsRemote(clientId, requestParams = requestParams)
            }
        } else {
            fetchAppointmentsWithMetrics(clientId, requestParams = requestParams)
        }
    }

    private suspend fun fetchAppointmentsWithMetrics(
        clientId: String,
        requestParams: AppointmentsWithMetricsRequest
    ): List<AppointmentMetrics>? {
        val response = v2Service.getAppointmentsWithMetrics(clientId, requestParams.toQueryMap())
        if (response.isSuccessful) {
            // A successful response with a null body gives null, not an empty list.
            return response.body()?.map {
                it.toAppointmentMetrics()
            }
        } else {
            throw response.errorBody().buildHttpException(response.code())
        }
    }

    private suspend fun fetchAppointmentsWithMetricDetailsRemote(
        clientId: String,
        pageIndex: Int = 1,
        requestParams: AppointmentsWithMetricsRequest
    ): List<AppointmentMetrics>? {
        // Nullable so that an empty page, arriving before any successful entry was collected, can
        // turn the result into null.
        var successfulAppointmentsWithMetrics: MutableList<AppointmentWithMetrics>? = mutableListOf()

        var pageAppointmentsWithMetrics = emptyList<AppointmentWithMetrics>()
        var nextPageIndex = pageIndex + 1
        // The first page is requested before the loop, and each pass checks the response it holds
        // before using it.
        var response = v2Service.getAppointmentsWithMetrics(clientId, requestParams.toQueryMap(pageIndex))

        // Keep requesting pages until one comes back with fewer items than the page size.
        do {
            if (!response.isSuccessful) throw response.errorBody().buildHttpException(response.code())

            // Reset so that a null body counts as a short page and ends the loop.
            pageAppointmentsWithMetrics = emptyList()
            response.body()?.also {
                when {
                    it.isEmpty() -> {
                        pageAppointmentsWithMetrics = emptyList()

                        if (successfulAppointmentsWithMetrics?.isEmpty() == true) {
                            // No need to keep this empty list.
                            successfulAppointmentsWithMetrics = null
                        }
                    }

                    else -> {
                        pageAppointmentsWithMetrics = it

                        successfulAppointmentsWithMetrics?.addAll(it.filter {
                            // Only entries whose flag is exactly true are kept, but dropped
                            // entries still count toward the page size.
                            it.isSuccessful == true
                        })
                    }
                }
            }

            // With a page size of 20, pages of 20, 20 and 7 items take three requests. Pages of 20
            // and 20 need a third request that comes back empty.
            if (pageAppointmentsWithMetrics.size != requestParams.pageSize) {
                break
            }

            response = v2Service.getAppointmentsWithMetrics(
                clientId,
                requestParams.toQueryMap(nextPageIndex++)
            )
        } while (true)

        // Only a non-null result is mapped with the facility id and passed to the cache, so a null
        // result leaves the cache unchanged.
        return if (successfulAppointmentsWithMetrics != null) {
            successfulAppointmentsWithMetrics?.map {
                it.toAppointmentMetrics(requestParams.facilityExternalId)
            }!!.also {
                performanceMetricsCache.update(it)
            }
        } else {
            null
        }
    }
}
