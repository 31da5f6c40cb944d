/*
 * Holds the standard IDs of a service cart item and a pricing-option pass.
 */
package app.checkout

data class BookWithRequest(
    val serviceCartItemStandardId: String,
    val pricingOptionPassStandardId: String
)
