package model

/**
 * An on-demand video of the studio: its title, who teaches it, how long it runs (seconds), its
 * thumbnail, the address it plays from and the name of its category.
 */
data class Video(
    val id: String,
    val title: String,
    val instructorName: String,
    val durationSeconds: Long,
    val imageUrl: String?,
    val playbackUrl: String,
    val category: String = "",
)
