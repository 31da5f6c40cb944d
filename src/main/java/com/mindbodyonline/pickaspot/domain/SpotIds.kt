/*
 * Wraps the pick-a-spot service's location and class ids so that every instance is normalized when
 * it is made, and builds the string keys that reservations and clients are listed under. The
 * private constructors force callers through of, which always routes through SpotIds.normalized.
 * Value classes compare by their single value, so ids written with different padding compare
 * equal.
 */
package com.mindbodyonline.pickaspot.domain

/** A location's id as the pick-a-spot service knows it. */
@JvmInline
value class LocationId private constructor(val value: String) {
    companion object {
        fun of(value: String): LocationId = LocationId(SpotIds.normalized(value))
    }
}

/** A class's id as the pick-a-spot service knows it. */
@JvmInline
value class ClassId private constructor(val value: String) {
    companion object {
        fun of(value: String): ClassId = ClassId(SpotIds.normalized(value))
    }
}

/** A class at a location, and (when known) the day of the class instance, yyyy-MM-dd. */
data class ClassLocation(
    val locationId: LocationId,
    val classId: ClassId,
    val date: String?,
)

/** The forms of ids the pick-a-spot service keys its data by. */
object SpotIds {

    /** [id] without surrounding blanks, and without leading zeros when it is a number. */
    fun normalized(id: String): String {
        val trimmed = id.trim()
        // For example, " 007 " trims to "007", parses to 7 and gives "7", while "A12" fails to
        // parse and stays "A12".
        return trimmed.toLongOrNull()?.toString() ?: trimmed
    }

    /** The key a reservation of the class [normalizedId] is listed under. */
    fun keyOf(normalizedId: String): String = "class:$normalizedId"
}

/** The keys a client is known by at the pick-a-spot service. */
object PickaSpotKeys {

    /** The key of the subscriber client [clientId]. */
    fun fromClientId(clientId: String): String = "client:${SpotIds.normalized(clientId)}"
}
