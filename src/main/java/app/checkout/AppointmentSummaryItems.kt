package app.checkout

/**
 * The rows of the checkout and appointment summary screens.
 */
sealed class AppointmentSummaryItems {

    /**
     * The services being bought, one line each; empty until the cart is known.
     */
    data class CheckoutSummary(
        val items: List<SummaryItem> = emptyList(),
    ) : AppointmentSummaryItems() {

        /**
         * One service line.
         *
         * @property cartItemId the cart item the line stands for
         * @property pricingName the pricing option chosen for it; empty when there is nothing to
         * tell (a single-visit option)
         * @property price the formatted price
         * @property pricingId how many pricing options and passes the item can be paid with
         */
        data class SummaryItem(
            val name: String,
            val cartItemId: String,
            val pricingName: String = "",
            val quantity: Int = 1,
            val price: String = "",
            val pricingId: Int = 0,
        ) {
            /** The line's heading: the same as [name]. */
            val title: String get() = name

            /** The line's second row: the same as [pricingName]. */
            val description: String get() = pricingName

            /** The same as [description]. */
            val subtitle: String get() = pricingName

            /** The line's id: the same as [cartItemId]. */
            val id: String get() = cartItemId
        }
    }
}
