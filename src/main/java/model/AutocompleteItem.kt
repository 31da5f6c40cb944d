package model

/** A place suggested while the user types in the location picker's search: its name and the line under it. */
data class AutocompleteItem(
    val placeId: String,
    val primaryText: String,
    val secondaryText: String,
)
