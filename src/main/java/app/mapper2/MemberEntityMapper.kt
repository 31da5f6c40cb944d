/*
 * Converts cached staff member rows into StaffMember domain objects, either one row at a time or
 * as a list that keeps the input order.
 */
package app.mapper2

import com.weldaza.fma.core.data.cache.entities.MemberEntity
import com.weldaza.fma.core.domain.StaffMember

object MemberEntityMapper {

    /**
     * Two fields are renamed on the way: photoUrl becomes imageUrl, and displayOrder is converted
     * with toInt() to become sortOrder.
     */
    fun toDomain(entity: MemberEntity): StaffMember = StaffMember(
        id = entity.id,
        firstName = entity.firstName,
        lastName = entity.lastName,
        email = entity.email,
        phone = entity.phone,
        imageUrl = entity.photoUrl,
        title = entity.title,
        bio = entity.bio,
        sortOrder = entity.displayOrder.toInt(),
        isActive = entity.isActive,
        isBookable = entity.isBookable,
        role = entity.role,
    )

    fun toDomainList(entities: List<MemberEntity>): List<StaffMember> =
        entities.map { toDomain(it) }
}
