/*
 * Converts a remote check-user record into the domain user entity for a given owner, resolving its
 * version state and global settings.
 */
package app.mapper

import com.weldaza.fma.core.data.remote.model.CheckUser
import com.weldaza.fma.core.domain.CheckUserEntity
import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.domain.WapVersionStateEntity

internal fun CheckUser.toDomainUser(ownerId: Int): CheckUserEntity {
    val currentEnabled = enabled
    // Without remote settings, a GlobalSettings holding only the owner id is used.
    val globalSettings = settings?.toDomainSettings(ownerId) ?: GlobalSettings(ownerId = ownerId)
    // Any other versionState, null included, counts as active.
    val version = when (versionState) {
        "obsolete" -> WapVersionStateEntity.VERSION_OBSOLETE
        "deprecated" -> WapVersionStateEntity.VERSION_DEPRECATED
        else -> WapVersionStateEntity.VERSION_ACTIVE
    }
    return CheckUserEntity(ownerId, currentEnabled, version, globalSettings)
}
