/*
 * Mutable holder for a class's name and optional numeric id.
 */
package com.weldaza.fma.model

/** What a class is, as the booking service describes it: its [name], and its [id] when known. */
data class ClassDescription(
    var name: String? = null,
) {
    /**
     * id is declared outside the constructor, so equals, hashCode and toString use only the name.
     */
    var id: Int? = null
}
