/*
 * Joins nullable first and last names with a space, then trims.
 */
package com.weldaza.fma.feature.profile.presentation.mapper

import com.weldaza.fma.core.data.remote.model.IdentityJwtPayload

fun IdentityJwtPayload.toFullName(): String {
    return "${firstName ?: ""} ${lastName ?: ""}".trim()
}
