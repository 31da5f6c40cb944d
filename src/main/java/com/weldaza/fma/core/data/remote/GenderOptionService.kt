package com.weldaza.fma.core.data.remote

import lanriria.ChartBinder

/**
 * Gender options are fetched with a ChartBinder parameter and returned as deserialized
 * GenderOption entries.
 */
interface GenderOptionService {
    suspend fun fetchGenderOptions(param: ChartBinder): List<GenderOption>
}
