/*
 * Callers branch on it exhaustively; only Error carries detail, as message text rather than an
 * exception.
 */
package usecaseresult

/** How a use case that does work on the user's behalf ended: done, nothing to do, or failed with a [message]. */
sealed class UseCaseResult {
    object Success : UseCaseResult()
    object Skipped : UseCaseResult()
    data class Error(val message: String) : UseCaseResult()
}
