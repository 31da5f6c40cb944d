/*
 * Generic suspending writer that stores one entity and reports a SyncResult.
 */
package app.data.repository

import sync.SyncResult

interface EntityWriter<T> {
    suspend fun writeEntity(entity: T): SyncResult
}
