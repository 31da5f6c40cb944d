/*
 * Contract for the selected gym id: a one-shot read, a stream of changes, and a write that both of
 * them reflect.
 */
package storage

import kotlinx.coroutines.flow.Flow

/**
 * Keeps the id of the gym (location) the user has selected.
 */
interface GymIdStorage {
    /** The stored id, or -1 when none was selected. */
    fun getSelectedGymId(): Long

    /** The stored id now and after every change; null when none was selected. */
    fun observeSelectedGymId(): Flow<Long?>

    fun setSelectedGymId(gymId: Long)
}
