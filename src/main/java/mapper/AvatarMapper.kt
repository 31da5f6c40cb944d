package mapper

import com.weldaza.fma.core.domain.StaffMember

/**
 * Maps a staff member to what their avatar shows.
 */
object AvatarMapper {

    /** The picture of [staff], null while they have none (the avatar then shows a person icon). */
    fun toAvatarData(staff: StaffMember): String? = staff.imageUrl?.takeIf { it.isNotBlank() }
}
