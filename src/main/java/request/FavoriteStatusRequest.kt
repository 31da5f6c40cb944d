package request

/** Marks the location [locationId] as a favorite, or no longer one when [isFavorite] is false. */
data class FavoriteStatusRequest(
    val locationId: Long,
    val isFavorite: Boolean,
)
