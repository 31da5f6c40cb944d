/*
 * Maps each review subject to its numeric service id and back again.
 */
package com.weldaza.fma.core.domain

/**
 * What a review is about, with the type id the reviews service uses for it.
 */
enum class ReviewTypeEntity(val id: Int) {
    CLASS(1),
    APPOINTMENT(2),
    ENROLLMENT(3);

    /**
     * fromId scans the entries in order, so a null or unknown id matches nothing and gives null.
     */
    companion object {
        /** The type with the given service id, or null for an id this app does not know. */
        fun fromId(id: Int?): ReviewTypeEntity? = entries.firstOrNull { it.id == id }
    }
}
