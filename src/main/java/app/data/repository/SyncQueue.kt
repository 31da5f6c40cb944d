/*
 * Queue of Syncable items: enqueue does not suspend, and dequeue may return null.
 */
package app.data.repository

import kotlinx.coroutines.flow.Flow

interface SyncQueue {
    fun enqueue(item: Syncable)
    suspend fun dequeue(): Syncable?

    fun observeQueue(): Flow<Syncable>
}
