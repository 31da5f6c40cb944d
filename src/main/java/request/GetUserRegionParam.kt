/*
 * Pairs a subscriber profile, which may be null, with a locale for a user-region request.
 */
package request

import com.weldaza.fma.core.domain.SubscriberProfile
import java.util.Locale

data class GetUserRegionParam(
    val subscriberClientProfile: SubscriberProfile?,
    val locale: Locale,
)
