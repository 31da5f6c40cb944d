/*
 * Converts profile data to cache entities and unwraps the id to its raw value.
 */
package app.mapping

import com.weldaza.fma.core.data.cache.entities.ProfileEntity
import com.weldaza.fma.feature.profile.domain.UserIdentityInfo.ProfileData

fun ProfileData.toEntity(): ProfileEntity = ProfileEntity(
    id = id.value,
    email = email,
    phone = phone,
    photoObj = photo
)
/**
 * Keeps the list's order and size.
 */
fun List<ProfileData>.toEntityList(): List<ProfileEntity> = map { it.toEntity() }
