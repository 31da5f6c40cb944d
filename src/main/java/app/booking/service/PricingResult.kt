/*
 * Outcome of loading pricing options: a list, or an error whose message may be null.
 */
package app.booking.service

sealed class PricingResult {
    class Success(val pricingOptions: List<PricingOption>) : PricingResult()
    class Error(val message: String? = null) : PricingResult()
}
