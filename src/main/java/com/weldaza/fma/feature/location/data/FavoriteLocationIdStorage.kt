/*
 * Keeps favourite location ids as a string set in shared preferences and serves them through the
 * calendar-event interface, so its read and delete methods work on those ids.
 */
package com.weldaza.fma.feature.location.data

import android.content.SharedPreferences
import app.data.repository.CalendarSyncRepository

/**
 * The ids of the locations the user marked as favorites, kept in shared preferences under
 * [KEY_FAVORITE_IDS].
 */
class FavoriteLocationIdStorage(private val preferences: SharedPreferences) : CalendarSyncRepository {

    /**
     * Entries that don't parse as a Long are skipped, and a missing set gives an empty list.
     */
    override suspend fun getCalendarEventIds(): List<Long> =
        preferences.getStringSet(KEY_FAVORITE_IDS, emptySet()).orEmpty().mapNotNull { it.toLongOrNull() }

    override suspend fun deleteCalendarEvents(ids: List<Long>) {
        // Set difference builds a new set rather than changing the one preferences returned, and
        // deleting an id that isn't stored changes nothing.
        val kept = preferences.getStringSet(KEY_FAVORITE_IDS, emptySet()).orEmpty() - ids.map { it.toString() }.toSet()
        preferences.edit().putStringSet(KEY_FAVORITE_IDS, kept).apply()
    }

    override suspend fun deleteCalendarEvent(id: Long) = deleteCalendarEvents(listOf(id))

    /** Marks the location [id] as a favorite. */
    fun addFavorite(id: Long) {
        val ids = preferences.getStringSet(KEY_FAVORITE_IDS, emptySet()).orEmpty() + id.toString()
        preferences.edit().putStringSet(KEY_FAVORITE_IDS, ids).apply()
    }

    companion object {
        const val PREFS_NAME = "favorite_locations"
        private const val KEY_FAVORITE_IDS = "favorite_location_ids"
    }
}
