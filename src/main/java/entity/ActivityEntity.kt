package entity

/**
 * The activity a workout was recorded for, as shown on the class details screen.
 */
data class ActivityEntity(
    val id: Long,
    val name: String,
)
