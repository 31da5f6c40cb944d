/*
 * Holds the formatted texts of the appointment confirmation, grouped into the appointment header
 * and the cart prices.
 */
package app.service.viewdata

/**
 * What the appointment confirmation shows of the cart: the appointment's header lines and the
 * cart's price lines, each already formatted; a null line is left out.
 */
data class CartViewData(
    val appointment: AppointmentHeader,
    val priceDetails: PriceDetails,
) {
    /**
     * Only the trainer has a default; the date-time and location texts must be passed, even if as
     * null.
     */
    data class AppointmentHeader(
        val dateTimeText: String?,
        val locationDetailText: String?,
        val trainer: String? = null,
    )

    data class PriceDetails(
        val packagePrice: String? = null,
        val totalDiscounts: String? = null,
        val total: String? = null,
    )
}
