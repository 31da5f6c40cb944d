/*
 * Turns a user-business link into its cache entity, unwrapping the ids and storing the site id as
 * text.
 */
package app.mapping

import com.weldaza.fma.core.data.cache.entities.CachedUserBusinessLinkEntity
import com.weldaza.fma.feature.familyaccounts.domain.UserBusinessLink

fun UserBusinessLink.toFamilyAccountEntity(): CachedUserBusinessLinkEntity {
    // The key joins the string forms of both id objects with no separator between them.
    return CachedUserBusinessLinkEntity(
        key = "$identityUserId$siteId",
        identityUserId = identityUserId.value,
        clientId = clientId.value,
        siteId = siteId.value.toString()
    )
}
