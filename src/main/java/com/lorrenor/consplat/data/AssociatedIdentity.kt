/*
 * Serializable record of an identity's names and profile status; its profile defaults to a new
 * Profile rather than null.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

@Serializable
data class AssociatedIdentity(
    var id: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var profileStatus: String? = null,
    var profile: Profile? = Profile()
)
