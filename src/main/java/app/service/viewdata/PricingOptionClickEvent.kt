/*
 * Describes a tapped pricing option by its id plus three flags giving its kind.
 */
package app.service.viewdata

data class PricingOptionClickEvent(
    val id: String,
    val isPass: Boolean,
    val isPricingOption: Boolean,
    val isSingleSession: Boolean
)
