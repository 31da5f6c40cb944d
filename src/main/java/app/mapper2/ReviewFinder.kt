/*
 * Finds the first referral type whose name matches exactly; a null name or no match gives null.
 */
package app.mapper2

import com.weldaza.fma.core.domain.ReferralType

fun List<ReferralType>.findByName(name: String?): ReferralType? = name?.let { find { it.name == name } }
