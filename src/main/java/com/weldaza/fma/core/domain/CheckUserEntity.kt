/*
 * Groups an owner id, enabled flag, version state and global settings as one value.
 */
package com.weldaza.fma.core.domain

data class CheckUserEntity(
    val ownerId: Int,
    val enabled: Boolean,
    val versionState: WapVersionStateEntity,
    val settings: GlobalSettings
)
