/*
 * Models the player's states as singleton objects whose toString gives their class name.
 */
package playback

/** What the video player is doing. */
sealed class PlayerState {
    object Idle : PlayerState()
    object Buffering : PlayerState()
    object Ready : PlayerState()
    object Ended : PlayerState()

    /**
     * Prints the simple class name, for example Buffering, instead of the default name with a
     * hash.
     */
    override fun toString(): String = javaClass.simpleName
}
