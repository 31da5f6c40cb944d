package domain.extensions

import com.weldaza.fma.core.domain.StaffMember

fun StaffMember.fullName(): String = when {
    // Both names must be non-empty, otherwise name is used even if one part exists.
    firstName.isNotEmpty() && lastName.isNotEmpty() -> "${firstName.trim()} ${lastName.trim()}"
    else -> name
}
