package com.weldaza.fma.util

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Formats a monetary amount with a ISO currency code and custom currency symbol.
 *
 * @param amount The monetary amount as a Double.
 * @param currencyCode ISO 4217 currency code (e.g., "USD", "EUR").
 * @param currencySymbol Custom symbol to use (e.g., "$", "£").
 * @return Formatted currency string.
 */
fun formatCurrency(amount: Double?, currencyCode: String?, currencySymbol: String?): String {
    // Grouping, decimal marks and symbol placement follow the device locale. Only the currency and
    // its symbol are overridden.
    val locale = Locale.getDefault()
    // A null or unknown currency code makes Currency.getInstance throw rather than fall back.
    val currencyFormat = (NumberFormat.getCurrencyInstance(locale) as DecimalFormat).apply {
        // Set the currency for formatting (influences fraction digits, etc.)
        this.currency = Currency.getInstance(currencyCode)

        // Override the default currency symbol with the given one
        val symbols = decimalFormatSymbols
        symbols.currencySymbol = currencySymbol
        // The getter returns a copy, so the edited symbol takes effect only once it is assigned
        // back.
        decimalFormatSymbols = symbols
    }
    return currencyFormat.format(amount)
}

/** Prices as the booking and checkout screens show them, through [formatCurrency]. */
object PriceFormatter {
    /**
     * [amount] in [currencyCode] with [currencySymbol]; null when there is no amount or the
     * currency code is missing or unknown.
     */
    fun formatPrice(amount: Double?, currencyCode: String?, currencySymbol: String?): String? =
        amount?.let { runCatching { formatCurrency(it, currencyCode, currencySymbol) }.getOrNull() }

    /** The same as [formatPrice]. */
    fun format(amount: Double?, currencyCode: String?, currencySymbol: String?): String? =
        formatPrice(amount, currencyCode, currencySymbol)
}
