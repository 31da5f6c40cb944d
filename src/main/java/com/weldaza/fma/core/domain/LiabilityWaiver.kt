package com.weldaza.fma.core.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A site's liability waiver.
 *
 * @property waiverAppliesToConsumerMode true when clients booking through the app must sign it
 * @property waiterHasText true when the site has set a non-blank waiver text
 * @property waiverText the waiver text as the site set it (may hold HTML)
 */
@Parcelize
data class LiabilityWaiver(
    val waiverAppliesToConsumerMode: Boolean,
    val waiterHasText: Boolean,
    val waiverText: String,
) : Parcelable {
    /** The same as [waiverText]. */
    val text: String get() = waiverText

    /** Clients of the app must sign it: the same as [waiverAppliesToConsumerMode]. */
    val isRequired: Boolean get() = waiverAppliesToConsumerMode

    /** There is a waiver to show and sign: the same as [waiterHasText]. */
    val isEnabled: Boolean get() = waiterHasText
}
