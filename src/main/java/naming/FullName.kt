/*
 * Formats an identity's display name and substitutes the placeholder for each part on its own.
 */
package naming

import com.weldaza.fma.feature.profile.domain.UserIdentityInfo

/**
 * "First Last" of an identity, with "N/A" standing for a missing or blank part, so an identity
 * with neither name gives "N/A N/A".
 */
fun fullNameOf(identity: UserIdentityInfo): String {
    // One missing part keeps the other: first name "Sam" with no last name gives "Sam N/A".
    val first = identity.firstName?.takeIf { it.isNotBlank() } ?: NOT_AVAILABLE
    val last = identity.lastName?.takeIf { it.isNotBlank() } ?: NOT_AVAILABLE
    return "$first $last"
}

private const val NOT_AVAILABLE = "N/A"
