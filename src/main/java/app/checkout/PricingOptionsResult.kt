/*
 * Sealed result whose one variant wraps a list of ConsPlat pricing-option requests.
 */
package app.checkout

sealed class PricingOptionsResult {

    data class ConsPlatMultiplePricingOptions(
        val pricingOptionList: List<CartItemRequest.ConsPlatPricingOptionRequest>
    ) : PricingOptionsResult()
}
