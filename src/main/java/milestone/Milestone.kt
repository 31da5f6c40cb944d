package milestone

/**
 * A class-count milestone: reached once the user has attended [count] classes. [label] names it,
 * e.g. "10 classes"; [isAchieved] tells whether the user has reached it.
 */
data class Milestone(
    val count: Int,
    val label: String,
    val isAchieved: Boolean,
) {
    /** Only a reached milestone is celebrated or shared. */
    fun isVisible(): Boolean = isAchieved
}
