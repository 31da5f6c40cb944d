/*
 * Maps a liability release to a waiver; the has-text flag is false for null or blank text, and
 * null text becomes an empty string.
 */
package app.mapper

import com.mindbodyonline.domain.LiabilityRelease
import com.weldaza.fma.core.domain.LiabilityWaiver

fun LiabilityRelease.toLiabilityRelease(): LiabilityWaiver {
    return LiabilityWaiver(
        waiverAppliesToConsumerMode = isRequireInConsumerMode,
        waiterHasText = !text.isNullOrBlank(),
        waiverText = text.orEmpty(),
    )
}
