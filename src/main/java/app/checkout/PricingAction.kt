/*
 * Models pricing actions; the one defined case carries only an item id.
 */
package app.checkout

sealed class PricingAction {
    data class ConsPlatPricingOption(val itemId: String) : PricingAction()
}
