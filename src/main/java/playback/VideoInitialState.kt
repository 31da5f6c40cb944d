/*
 * Holds the outcome of looking up where a video should start, as a sealed set of states that
 * callers can handle with an exhaustive when.
 */
package playback

/**
 * Where a video starts when its screen opens: [Pending] while looked up or when it was never
 * watched, [Ready] at the [position] (ms) it was left at, [Failed] when the look-up failed.
 */
sealed class VideoInitialState {
    object Pending : VideoInitialState()
    /**
     * Ready and Failed are data classes, so equality compares their position or error.
     */
    data class Ready(val position: Long) : VideoInitialState()
    data class Failed(val error: Throwable) : VideoInitialState()
}
