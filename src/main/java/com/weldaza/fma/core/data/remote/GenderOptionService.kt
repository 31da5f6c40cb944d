package com.weldaza.fma.core.data.remote

import app.params.GenderOptionsDraft

/**
 * Gender options are fetched with a GenderOptionsDraft parameter and returned as deserialized
 * GenderOption entries.
 */
interface GenderOptionService {
    suspend fun fetchGenderOptions(param: GenderOptionsDraft): List<GenderOption>
}
