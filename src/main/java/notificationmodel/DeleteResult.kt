/*
 * A delete either succeeds, or fails with a cause that may be null.
 */
package notificationmodel

/** The answer to deleting a push user at the server. */
sealed class DeleteResult {
    object Success : DeleteResult()
    data class Failure(val cause: Throwable?) : DeleteResult()
}
