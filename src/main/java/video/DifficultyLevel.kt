/*
 * Maps a video's difficulty tag to a closed set: four known levels, Other for any other tag, and
 * Unknown when there is no tag.
 */
package video

/**
 * The difficulty a video is tagged with. The known levels are matched by their lower-case key;
 * any other tag keeps its own text.
 */
sealed class DifficultyLevel {
    object Beginner : DifficultyLevel()
    object Intermediate : DifficultyLevel()
    object Advanced : DifficultyLevel()
    object AllLevels : DifficultyLevel()

    /** A tag that is none of the known levels, shown as sent. */
    data class Other(val label: String) : DifficultyLevel()

    /** The video has no difficulty tag. */
    object Unknown : DifficultyLevel()

    companion object {
        /**
         * [key] is the lower-cased tag used for matching, [label] the tag as sent, kept for tags
         * that are not a known level.
         */
        fun create(key: String?, label: String?): DifficultyLevel = when (key) {
            // Only the key is matched, and it must already be lower case. For example,
            // create("beginner", "Beginner") gives Beginner, create("All Levels", ...) gives
            // Other, and create("yoga", null) gives Other("yoga"). A missing key gives Unknown
            // whatever the label holds.
            null, "" -> Unknown
            "beginner" -> Beginner
            "intermediate" -> Intermediate
            "advanced" -> Advanced
            "all levels", "all" -> AllLevels
            else -> Other(label ?: key)
        }
    }
}
