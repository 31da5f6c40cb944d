package mapper

import com.weldaza.fma.core.domain.GenderOption
import com.weldaza.fma.core.domain.ReferralType

/** The referral type named exactly [name]; null when none is. */
fun List<ReferralType>.findByName(name: String): ReferralType? = firstOrNull { it.name == name }

/** The gender option named [name], ignoring case; null when none is. */
fun List<GenderOption>.findByNameIgnoreCase(name: String): GenderOption? =
    firstOrNull { it.name.equals(name, ignoreCase = true) }
