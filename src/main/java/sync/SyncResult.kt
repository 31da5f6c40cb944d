package sync

/**
 * The outcome of pushing one queued change to the server.
 */
sealed class SyncResult {
    /** The server took the change; it can leave the queue. */
    object Success : SyncResult()

    /** The change could not be written; [error] tells why. */
    data class Failure(val error: Throwable) : SyncResult()
}
