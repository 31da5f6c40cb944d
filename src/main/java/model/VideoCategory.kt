/*
 * A data class compared by categoryId and name only; the id getter adds no state.
 */
package model

/** A category of the studio's on-demand videos (e.g. "Yoga"); [id] and [categoryId] are the same id. */
data class VideoCategory(
    val categoryId: String,
    val name: String,
) {
    val id: String get() = categoryId
}
