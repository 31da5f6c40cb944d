/*
 * Writes go to the preferences and to an in-memory StateFlow together. getSelectedGymId reads the
 * preferences, while observers read the flow.
 */
package storage

import android.content.SharedPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * [GymIdStorage] kept in shared preferences; -1 stands for no selection.
 */
class SharedPreferencesGymIdStorage(private val preferences: SharedPreferences) : GymIdStorage {

    /**
     * Seeded from the stored value at construction, so the first collector gets it at once.
     */
    private val selected = MutableStateFlow(toSelection(preferences.getLong(KEY_SELECTED_GYM_ID, NO_GYM)))

    override fun getSelectedGymId(): Long = preferences.getLong(KEY_SELECTED_GYM_ID, NO_GYM)

    override fun observeSelectedGymId(): Flow<Long?> = selected.asStateFlow()

    override fun setSelectedGymId(gymId: Long) {
        preferences.edit().putLong(KEY_SELECTED_GYM_ID, gymId).apply()
        // Saving -1 clears the selection, and observers receive null.
        selected.value = toSelection(gymId)
    }

    private fun toSelection(gymId: Long): Long? = gymId.takeIf { it != NO_GYM }

    companion object {
        const val KEY_SELECTED_GYM_ID = "selected_gym_id"
        const val NO_GYM = -1L
    }
}
