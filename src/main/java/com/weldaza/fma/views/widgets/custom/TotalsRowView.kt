/*
 * Fills a checkout's totals block from nullable BigDecimal amounts. The constructor inflates the
 * row layout into this vertical LinearLayout and looks up every row once. setTotals then turns the
 * amounts into currency text and sets each row's visibility. setInfoIcon decorates the
 * today's-total label. The two fee lists only get a layout manager here; their adapters and
 * visibility come from whoever holds the view. setInfoIcon builds its content description from the
 * label's text at the time of the call, so it should be called once that text is final.
 */
package com.weldaza.fma.views.widgets.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mindbodyonline.android.api.sales.model.payments.PaymentConfiguration
import com.weldaza.fma.R
import java.math.BigDecimal
import java.text.NumberFormat

/**
 * The totals block of a checkout: subtotal, discounts, tax, the service fees (taxed ones before
 * the tax row, untaxed ones after it), account credit and gift card, and today's total. Rows whose
 * amount is zero are hidden, except subtotal and today's total; discounts, credit and gift card
 * read as negative amounts. With tax-inclusive pricing the tax row says the tax is included.
 */
class TotalsRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Each deduction row is paired with its value text, so showDeduction can hide the row and fill
     * the value in one call.
     */
    private val subtotalValue: TextView
    private val discountRow: View
    private val discountValue: TextView
    private val taxRow: View
    private val taxLabel: TextView
    private val taxValue: TextView
    private val creditRow: View
    private val creditValue: TextView
    private val giftCardRow: View
    private val giftCardValue: TextView
    private val todaysTotalLabel: TextView
    private val todaysTotalValue: TextView

    /** The service fees that are taxed; the screen sets their adapter and visibility. */
    @JvmField
    val recyclerViewServiceFeeWithTax: RecyclerView

    /** The service fees that are not taxed; the screen sets their adapter and visibility. */
    @JvmField
    val recyclerViewServiceFeeWithOutTax: RecyclerView

    /**
     * Uses the device's default locale, so every amount is shown in that locale's currency and
     * style; in en_US, for example, 12.5 shows as "$12.50".
     */
    private val currency: NumberFormat = NumberFormat.getCurrencyInstance()

    /**
     * Field initialisation happens here and not in declarations, because the views exist only
     * after inflation.
     */
    init {
        orientation = VERTICAL
        // With attachToParent set to true, the layout's children become children of this
        // LinearLayout itself. requireViewById below throws when an id is missing, so a layout
        // without one of these rows fails at construction.
        LayoutInflater.from(context).inflate(R.layout.view_totals_row_content, this, true)
        subtotalValue = ViewCompat.requireViewById<TextView>(this, R.id.totals_subtotal_value)
        discountRow = ViewCompat.requireViewById<View>(this, R.id.totals_discount_row)
        discountValue = ViewCompat.requireViewById<TextView>(this, R.id.totals_discount_value)
        taxRow = ViewCompat.requireViewById<View>(this, R.id.totals_tax_row)
        taxLabel = ViewCompat.requireViewById<TextView>(this, R.id.totals_tax_label)
        taxValue = ViewCompat.requireViewById<TextView>(this, R.id.totals_tax_value)
        creditRow = ViewCompat.requireViewById<View>(this, R.id.totals_credit_row)
        creditValue = ViewCompat.requireViewById<TextView>(this, R.id.totals_credit_value)
        giftCardRow = ViewCompat.requireViewById<View>(this, R.id.totals_gift_card_row)
        giftCardValue = ViewCompat.requireViewById<TextView>(this, R.id.totals_gift_card_value)
        todaysTotalLabel = ViewCompat.requireViewById<TextView>(this, R.id.totals_todays_total_label)
        todaysTotalValue = ViewCompat.requireViewById<TextView>(this, R.id.totals_todays_total_value)
        // A RecyclerView lays out nothing without a layout manager, so both lists get a vertical
        // one before the screen sets an adapter.
        recyclerViewServiceFeeWithTax = ViewCompat.requireViewById<RecyclerView>(this, R.id.totals_service_fees_with_tax).apply {
            layoutManager = LinearLayoutManager(context)
        }
        recyclerViewServiceFeeWithOutTax = ViewCompat.requireViewById<RecyclerView>(this, R.id.totals_service_fees_without_tax).apply {
            layoutManager = LinearLayoutManager(context)
        }
    }

    /** The "today's total" label, which the screen makes clickable when it can explain the total. */
    fun getTodaysTotalLabel(): TextView = todaysTotalLabel

    /**
     * Shows the amounts. [todaysTotal] is what is charged today and [subtotal] the price of the
     * items; [discount], [accountCredit] and [giftCard] are taken off. A null amount counts as zero.
     */
    fun setTotals(
        todaysTotal: BigDecimal?,
        subtotal: BigDecimal?,
        tax: BigDecimal?,
        discount: BigDecimal?,
        accountCredit: BigDecimal?,
        giftCard: BigDecimal?,
        paymentConfiguration: PaymentConfiguration?
    ) {
        // The subtotal row is never hidden, so a null or zero subtotal still shows as a zero
        // amount.
        subtotalValue.text = format(subtotal.orZero())
        showDeduction(discountRow, discountValue, discount)
        showDeduction(creditRow, creditValue, accountCredit)
        showDeduction(giftCardRow, giftCardValue, giftCard)

        val taxAmount = tax.orZero()
        // signum is used instead of equals because BigDecimal.equals also compares scale: 0.00
        // does not equal BigDecimal.ZERO, but its signum is 0, so the row is hidden.
        taxRow.visibility = if (taxAmount.signum() != 0) View.VISIBLE else View.GONE
        // A null configuration, or a null tax-inclusive flag, picks the plain tax label.
        taxLabel.setText(
            if (paymentConfiguration?.isTaxInclusivePricing == true) R.string.totals_tax_included else R.string.totals_tax
        )
        // Tax keeps its sign as given, unlike the deductions, which are always shown negative.
        taxValue.text = format(taxAmount)

        // Like the subtotal, today's total always stays visible, as zero when null.
        todaysTotalValue.text = format(todaysTotal.orZero())
    }

    /**
     * Shows an info icon after the "today's total" label, telling that a tap explains the total
     * (for example when some items are charged later).
     */
    fun setInfoIcon(show: Boolean) {
        // A null drawable clears the end icon, so passing false removes an icon shown earlier.
        val icon = if (show) ContextCompat.getDrawable(context, R.drawable.ic_totals_info) else null
        todaysTotalLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null)
        todaysTotalLabel.contentDescription = if (show) {
            // The label's current text goes into the description; with show false the description
            // is cleared, and the label's text is read out instead.
            context.getString(R.string.totals_todays_total_info, todaysTotalLabel.text)
        } else {
            null
        }
    }

    /**
     * abs then negate means the caller's sign does not matter: a discount of 5 or of -5 both
     * display as the negative of 5, and the row is hidden only when the amount is zero or null.
     */
    private fun showDeduction(row: View, value: TextView, amount: BigDecimal?) {
        val deduction = amount.orZero().abs()
        row.visibility = if (deduction.signum() != 0) View.VISIBLE else View.GONE
        value.text = format(deduction.negate())
    }

    private fun format(amount: BigDecimal): String = currency.format(amount)

    private fun BigDecimal?.orZero(): BigDecimal = this ?: BigDecimal.ZERO
}
