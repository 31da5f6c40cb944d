/*
 * Three singleton sync phases, Idle, Syncing and Done, with no payload.
 */
package app.state

sealed class SyncState {
    object Idle : SyncState()
    object Syncing : SyncState()
    object Done : SyncState()
}
