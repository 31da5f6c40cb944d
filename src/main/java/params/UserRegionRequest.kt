package params

import com.weldaza.fma.core.domain.SubscriberProfile
import com.weldaza.fma.core.domain.SubscriberProfileRequiredFieldsEntity

/**
 * Which profile's region is wanted: [subscriberProfile], or the selected client's when null.
 * [appLocale] (a language tag; null for the device's) picks the country of a profile without one.
 */
data class UserRegionRequest(
    val subscriberProfile: SubscriberProfile? = null,
    val requiredInfoConfig: SubscriberProfileRequiredFieldsEntity? = null,
    val appLocale: String? = null,
)
