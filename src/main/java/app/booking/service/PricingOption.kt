package app.booking.service

/**
 * Every field is nullable and mutable, so readers must handle missing price or currency values.
 */
data class PricingOption(
    var standardId: String?,
    var name: String?,
    var price: Double?,
    var currencyCode: String?,
    var currencySymbol: String?
)
