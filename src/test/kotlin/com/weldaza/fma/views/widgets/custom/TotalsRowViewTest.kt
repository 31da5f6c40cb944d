/*
 * Checks how TotalsRowView renders a checkout's totals: dollar formatting, rows hidden for null or
 * zero amounts, deductions shown negative, a tax label that follows tax-inclusive pricing, and an
 * info icon on the today's-total label. Before each test the default locale is pinned to US and
 * afterwards restored, because the expected "$" strings depend on the default locale.
 */
package com.weldaza.fma.views.widgets.custom

import android.view.View
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mindbodyonline.android.api.sales.model.payments.PaymentConfiguration
import com.weldaza.fma.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.math.BigDecimal
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class TotalsRowViewTest {

    /**
     * Captured when the test instance is built, before setUp replaces it, so tearDown can put it
     * back.
     */
    private val defaultLocale = Locale.getDefault()
    private lateinit var view: TotalsRowView

    @Before
    fun setUp() {
        Locale.setDefault(Locale.US)
        // The application context is wrapped in AppTheme so the view's layout can resolve its
        // theme attributes.
        view = TotalsRowView(ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme))
    }

    @After
    fun tearDown() {
        Locale.setDefault(defaultLocale)
    }

    /**
     * Both helpers look views up by id and throw if the id is absent from the row.
     */
    private fun text(id: Int) = view.requireViewById<TextView>(id).text.toString()
    private fun visibility(id: Int) = view.requireViewById<View>(id).visibility

    @Test
    fun showsAmountsHidesZeroRowsAndTakesDeductionsOff() {
        // The arguments, in the order the assertions read them, are today's total, subtotal, tax,
        // discount, credit, gift card and payment configuration.
        view.setTotals(
            BigDecimal("42.50"), BigDecimal("50"), BigDecimal.ZERO, BigDecimal("7.5"),
            null, BigDecimal("-5"), null
        )

        assertEquals("$50.00", text(R.id.totals_subtotal_value))
        assertEquals("$42.50", text(R.id.totals_todays_total_value))
        assertEquals(View.VISIBLE, visibility(R.id.totals_discount_row))
        // The discount 7.5 is shown to two places with a minus sign in front.
        assertEquals("-$7.50", text(R.id.totals_discount_value))
        // A deduction reads negative whatever sign it is given with.
        assertEquals(View.VISIBLE, visibility(R.id.totals_gift_card_row))
        assertEquals("-$5.00", text(R.id.totals_gift_card_value))
        // The credit row hides for null, and the tax row hides for zero.
        assertEquals(View.GONE, visibility(R.id.totals_credit_row))
        assertEquals(View.GONE, visibility(R.id.totals_tax_row))
    }

    @Test
    fun saysWhenTaxIsIncludedInThePrices() {
        // Only the tax-inclusive flag is set; everything else keeps PaymentConfiguration's
        // defaults.
        val inclusive = PaymentConfiguration().apply { isTaxInclusivePricing = true }
        view.setTotals(BigDecimal.TEN, BigDecimal.TEN, BigDecimal("1.2"), null, null, null, inclusive)
        assertEquals(View.VISIBLE, visibility(R.id.totals_tax_row))
        assertEquals(view.context.getString(R.string.totals_tax_included), text(R.id.totals_tax_label))

        // The same view with a default configuration: each setTotals call sets the label again
        // rather than keeping the inclusive text.
        view.setTotals(BigDecimal.TEN, BigDecimal.TEN, BigDecimal("1.2"), null, null, null, PaymentConfiguration())
        assertEquals(view.context.getString(R.string.totals_tax), text(R.id.totals_tax_label))
        // 1.2 is shown padded to two places.
        assertEquals("$1.20", text(R.id.totals_tax_value))
    }

    @Test
    fun infoIconMarksTheTodaysTotalLabel() {
        view.setInfoIcon(true)
        // Index 2 of compoundDrawablesRelative is the end drawable.
        assertNotNull(view.getTodaysTotalLabel().compoundDrawablesRelative[2])
        assertNotNull(view.getTodaysTotalLabel().contentDescription)
        // Turning the icon off clears both the drawable and the content description.
        view.setInfoIcon(false)
        assertNull(view.getTodaysTotalLabel().compoundDrawablesRelative[2])
        assertNull(view.getTodaysTotalLabel().contentDescription)
    }
}
