/*
 * Const strings for event statuses; because they are const, each one is inlined into the code that
 * uses it.
 */
package tracking

/**
 * Status texts of feature events: how a feature the user started ended, or what happened on the
 * screen (e.g. a picker was opened or a value selected).
 */
object AnalyticsEventName {
    const val started = "started"
    const val completed = "completed"
    const val failed = "failed"
    const val canceled = "canceled"
    const val success = "success"
    const val failure = "failure"
    const val error = "error"
    const val authorized = "authorized"
    const val opened = "opened"
    const val viewed = "viewed"
    const val selected = "selected"
    const val applied = "applied"
    /**
     * Multi-word texts are written in hyphenated lower case, exactly as they are sent.
     */
    const val userSelection = "user-selection"
    const val screenView = "screen-view"
    const val eventLabel = "event-label"
    /**
     * The cancel and refresh texts come in sets of three for one operation: attempt or start,
     * success, and error or failure.
     */
    const val cancelAttempt = "cancel-attempt"
    const val cancelSuccess = "cancel-success"
    const val cancelError = "cancel-error"
    const val refreshStart = "refresh-start"
    const val refreshSuccess = "refresh-success"
    const val refreshFailure = "refresh-failure"
}
