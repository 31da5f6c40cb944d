package app.booking.service

/**
 * Every field is nullable and mutable, so readers must handle missing price or currency values.
 * Also the pricing item a cart selection keeps (its type and validity, when known).
 */
data class PricingOption(
    var standardId: String?,
    var name: String?,
    var price: Double?,
    var currencyCode: String? = null,
    var currencySymbol: String? = null,
    var type: String? = null,
    var applicableTimesVoByValidity: String? = null,
)
