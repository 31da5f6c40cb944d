package com.weldaza.fma.feature.profile.domain

/**
 * A rank the client holds in one of the site's progress tracking programs.
 *
 * @property rankId the id of the rank
 * @property name the rank's name
 * @property level where the rank stands in its program, from 1
 * @property isActive whether the client still holds the rank
 * @property details what the rank asks for, when details were asked for
 */
data class ClientProfile(
    val rankId: String,
    val name: String,
    val level: Int,
    val isActive: Boolean,
    val details: String?,
)
