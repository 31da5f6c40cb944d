/*
 * Keeps the latest home modules in memory, along with the gym, user and time they were stored for.
 * Each collector of getAll receives every stored list wrapped in a CacheResult that says whether
 * it still fits the requested gym and user.
 */
package com.weldaza.fma.core.data.cache

import com.weldaza.fma.core.domain.HomeModule
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

class HomeModuleCache {
    private val modulesState = MutableStateFlow<List<HomeModule>>(emptyList())
    private var lastGymId: Long = 0
    private var lastUpdatedMillis: Long = 0
    private var lastUserId: String = ""

    /**
     * A result is valid only for a non-empty list stored for this same gym and user; for example,
     * modules stored for gym 7 but read with gym 8 come back marked invalid.
     */
    fun getAll(gymId: Long, userId: String): Flow<CacheResult<List<HomeModule>>> = modulesState
        .map { modules ->
            val isValid = !modules.isNullOrEmpty() &&
                    lastGymId == gymId &&
                    lastUserId == userId
            CacheResult.createCacheResult(modules, isValid, lastUpdatedMillis)
        }

    fun updateModules(gymId: Long, userId: String, modules: List<HomeModule>) {
        // The metadata is set before the new list is published, so a collector reacting to that
        // list reads the gym, user and time that belong to it.
        lastUpdatedMillis = System.currentTimeMillis()
        lastGymId = gymId
        lastUserId = userId
        modulesState.value = modules
    }

    /**
     * Only the timestamp is reset; the stored list, gym and user are kept, and collectors get no
     * new emission because the state value is unchanged.
     */
    fun invalidate() {
        lastUpdatedMillis = 0L
    }
}
