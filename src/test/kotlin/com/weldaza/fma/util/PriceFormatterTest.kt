/*
 * Checks formatCurrency in the US locale: a custom symbol replaces the currency symbol, and a
 * missing currency code throws NullPointerException.
 */
package com.weldaza.fma.util

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.util.Locale

class PriceFormatterTest {
    private val saved = Locale.getDefault()

    @Before
    fun useUsLocale() = Locale.setDefault(Locale.US)

    @After
    fun restoreLocale() = Locale.setDefault(saved)

    @Test
    fun customSymbolReplacesTheCurrencySymbolInTheLocaleFormat() {
        // The US format gives grouping with a comma and two decimals, and the custom symbol takes
        // the currency symbol's place with no space.
        assertEquals("CHF1,234.50", formatCurrency(1234.5, "EUR", "CHF"))
    }

    @Test(expected = NullPointerException::class)
    fun missingCurrencyCodeThrows() {
        formatCurrency(1.0, null, "$")
    }
}
