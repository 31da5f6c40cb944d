/*
 * Three outcomes of saving a signed waiver, sealed so a when expression can cover them all.
 */
package waiver

/**
 * What became of a signed liability waiver: uploaded for the client, stored as a pending change
 * until the client's profile exists, or failed with [error].
 */
sealed class WaiverSaveResult {
    object Uploaded : WaiverSaveResult()
    object Stored : WaiverSaveResult()
    data class Failure(val error: Throwable) : WaiverSaveResult()
}
