/*
 * Carries a perks member's profile as an immutable, serializable value; isActive compares status
 * with the same "active" constant that Perk uses.
 */
package com.weldaza.fma.model

import java.io.Serializable

/** The member as the perks program knows them: name, e-mail, point balance and membership status. */
class PKVEntity(
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val balance: Int,
    /** "active" once the member has joined the program. */
    val status: String?,
) : Serializable {

    val isActive: Boolean
        get() = status == Perk.ACTIVE
}
