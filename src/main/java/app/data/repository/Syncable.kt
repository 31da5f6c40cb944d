/*
 * A keyed unit of work whose syncItem suspends and returns a SyncResult.
 */
package app.data.repository

import sync.SyncResult

interface Syncable {
    val syncKey: String
    suspend fun syncItem(): SyncResult
}
