/*
 * Serves countries, and the provinces of each country, from memory. Each is filled on first
 * request through callback-based remote calls that are bridged to suspend functions. Countries
 * live in one volatile list and provinces in a concurrent map keyed by country code; a refreshing
 * source fetches again and overwrites the kept entry. Every read sorts with a comparator folded
 * from the requested order, so the kept lists stay in server order. The Flow methods wrap the
 * suspend ones and emit once per collection.
 */
package com.weldaza.fma.core.data

import api.WorldRegionRepository
import app.data.repository.DataSource2
import app.data.repository.LocationRepository
import app.errors.toException
import app.params.FindCountriesParam
import app.params.WorldRegionRequest
import com.mindbodyonline.domain.WorldRegionCountry
import com.mindbodyonline.domain.WorldRegionProvince
import com.weldaza.fma.core.domain.CountriesSortOrderEntity
import com.weldaza.fma.core.domain.Country2
import com.weldaza.fma.core.domain.Province2
import com.weldaza.fma.core.domain.ProvincesSortOrderEntity
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The world's countries and their provinces from the world regions API, kept in memory once
 * loaded; a source of NoCachePolicy or RemoteSourceNoCache asks the server again. Results are
 * sorted as the request asks (the first pair first), else as the server sent them.
 */
class WorldRegionsRepositoryImpl(
    private val remote: WorldRegionRepository,
) : LocationRepository {

    /**
     * Volatile gives cross-thread visibility only. Two concurrent first calls may both fetch, and
     * the later write wins.
     */
    @Volatile
    private var countries: List<Country2>? = null
    private val provinces = ConcurrentHashMap<String, List<Province2>>()

    /**
     * Only these two sources bypass the kept data. Every other source, and null, reads the kept
     * data when it is present.
     */
    private fun DataSource2?.refreshes() = this == DataSource2.NoCachePolicy || this == DataSource2.RemoteSourceNoCache

    override suspend fun getCountriesSuspend(param: FindCountriesParam, source: DataSource2?): List<Country2> {
        // A failed fetch throws and leaves the kept list as it was.
        val all = countries.takeUnless { source.refreshes() } ?: fetchCountries().also { countries = it }
        return all.sortedWith(countryOrder(param.sortOrder))
    }

    override suspend fun getProvincesSuspend(param: WorldRegionRequest, source: DataSource2?): List<Province2> {
        val code = param.country.code
        // The entry is keyed by country code, so two Country2 values with the same code share it.
        // The Country2 that is passed also fills the missing country fields of its provinces on a
        // fetch.
        val all = provinces[code].takeUnless { source.refreshes() } ?: fetchProvinces(param.country).also { provinces[code] = it }
        return all.sortedWith(provinceOrder(param.sortOrder))
    }

    override fun getCountries(param: FindCountriesParam, source: DataSource2): Flow<List<Country2>> =
        flow { emit(getCountriesSuspend(param, source)) }

    override fun getProvinces(param: WorldRegionRequest, source: DataSource2): Flow<List<Province2>> =
        flow { emit(getProvincesSuspend(param, source)) }

    /**
     * Countries without a name or code are dropped while mapping, so the kept list may be shorter
     * than the server's.
     */
    private suspend fun fetchCountries(): List<Country2> = suspendCancellableCoroutine { continuation ->
        remote.loadCountries(
            { list -> continuation.resume(list.mapNotNull { it.toCountry() }) },
            { error -> continuation.resumeWithException(error.toException()) },
        )
    }

    private suspend fun fetchProvinces(country: Country2): List<Province2> = suspendCancellableCoroutine { continuation ->
        remote.getProvinces(
            country.code,
            { list -> continuation.resume(list.mapNotNull { it.toProvince(country) }) },
            { error -> continuation.resumeWithException(error.toException()) },
        )
    }

    /** A country without a name or code can't be shown or stored, so it is left out. */
    private fun WorldRegionCountry.toCountry(): Country2? {
        val name = name ?: return null
        val code = code ?: return null
        return Country2(id = id, name = name, code = code, phoneCode = phoneCode)
    }

    /**
     * Provinces without a name or code are dropped. Missing country fields, and a countryId of 0,
     * are taken from the requested country.
     */
    private fun WorldRegionProvince.toProvince(country: Country2): Province2? {
        val name = name ?: return null
        val code = code ?: return null
        return Province2(
            id = id,
            name = name,
            code = code,
            countryCode = countryCode ?: country.code,
            countryName = countryName ?: country.name,
            countryId = if (countryId != 0) countryId else country.id,
        )
    }

    /**
     * Starts from a comparator that ties everything and adds each pair as a tie-breaker, in list
     * order. Example: [(NAME, true), (ID, false)] sorts by name ascending, and equal names by id
     * descending. An empty list leaves every pair tied, and the stable sort keeps server order.
     */
    private fun countryOrder(order: List<Pair<CountriesSortOrderEntity, Boolean>>): Comparator<Country2> =
        order.fold(Comparator { _, _ -> 0 }) { comparator, (field, ascending) ->
            val next: Comparator<Country2> = when (field) {
                CountriesSortOrderEntity.ID -> compareBy { it.id }
                CountriesSortOrderEntity.NAME -> compareBy { it.name }
            }
            // reversed flips only this key, not the keys added before it.
            comparator.then(if (ascending) next else next.reversed())
        }

    /**
     * Folds the pairs as countryOrder does, over province fields.
     */
    private fun provinceOrder(order: List<Pair<ProvincesSortOrderEntity, Boolean>>): Comparator<Province2> =
        order.fold(Comparator { _, _ -> 0 }) { comparator, (field, ascending) ->
            val next: Comparator<Province2> = when (field) {
                ProvincesSortOrderEntity.ID -> compareBy { it.id }
                ProvincesSortOrderEntity.NAME -> compareBy { it.name }
            }
            comparator.then(if (ascending) next else next.reversed())
        }
}
