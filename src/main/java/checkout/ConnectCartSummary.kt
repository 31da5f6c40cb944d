package checkout

import com.weldaza.fma.Application
import com.weldaza.fma.R
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.core.flags.getStripePollingParameters
import com.weldaza.fma.feature.checkout.CartServiceType
import com.weldaza.fma.model.payment.PaymentMethodUIData
import com.weldaza.fma.views.viewmodels.CheckoutType
import com.lorrenor.consplat.utils.DiscountType
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import com.mindbodyonline.connect.utils.POSPaymentUtils
import app.checkout.CartResult
import app.checkout.AppointmentSummaryItems.AccountCredit
import app.checkout.AppointmentSummaryItems.CartTotal
import app.checkout.AppointmentSummaryItems.CheckoutSummary
import app.checkout.AppointmentSummaryItems.LineItems
import app.checkout.AppointmentSummaryItems.OrderTotal
import app.checkout.AppointmentSummaryItems.PaymentDetails
import app.checkout.AppointmentSummaryItems.PriceBreakdown
import app.checkout.asCart
import pricing.CartPricing
import java.math.BigDecimal

class ConnectCartSummary : CheckoutItemMapper {

    /**
     * One formatter is shared by every amount this class turns into text, so summary prices, order
     * totals, line items and fee rows all use the same currency format.
     */
    private val currencyFormatter = POSPaymentUtils.getCurrencyFormatter()
    /**
     * Read only by the appointment branch of createSummary, where a null value becomes an empty
     * string.
     */
    var cartId: String? = null
        private set
    override val cartServiceType: CartServiceType
        get() = CartServiceType.CONNECT

    override fun reportError(message: String?) {
        this.cartId = message
    }

    /**
     * Always null for Connect carts.
     */
    override fun createCartItems(cartResponseType: CartResult): AccountCredit? {
        return null
    }

    override fun createSummary(
        checkoutType: CheckoutType?,
        cartResponseType: CartResult,
    ): CheckoutSummary {
        // Any result that is not a Connect cart response yields a summary with no items instead of
        // failing the cast.
        val cart = (cartResponseType as? CartResult.ConnectCartResponse)?.cart
            ?: return CheckoutSummary(emptyList())

        // The two branches fill the summary item differently: appointments put cartId in the first
        // text slot and the cart name in the third, while other checkouts put the cart name first.
        // A null item count from getItemCount is shown as 1 in both.
        val summaryItems = if (checkoutType == CheckoutType.APPOINTMENT) {
            val cartId = this.cartId.orEmpty()
            val itemCount = getItemCount(cart)
            // Blank when the first item has a session count of exactly 1, so a single-session
            // appointment shows no name.
            val cartName = if (isSingleSession(cart)) "" else getCartName(cart)
            val price = getFirstItemPrice(cart)?.let { currencyFormatter.format(it) }.orEmpty()
            listOf(CheckoutSummary.SummaryItem(cartId, "", cartName, itemCount ?: 1, price))
        } else {
            val cartName = getCartName(cart)
            val itemCount = getItemCount(cart)
            val price = getFirstItemPrice(cart)?.let { currencyFormatter.format(it) }.orEmpty()
            listOf(CheckoutSummary.SummaryItem(cartName, "", "", itemCount ?: 1, price))
        }


        return CheckoutSummary(summaryItems)
    }

    override fun createCartTotal(cartResponseType: CartResult): CartTotal {
        TODO("Not yet implemented")
    }

    override fun createTaxSummary(
        cartResponseType: CartResult,
        taxIncluded: Boolean,
    ): OrderTotal {
        // Non-Connect results get a default OrderTotal.
        val cart = (cartResponseType as? CartResult.ConnectCartResponse)?.cart
            ?: return OrderTotal()
        // Gift card and account payments are summed together, and a null consumption amount counts
        // as zero.
        val giftCardApplied =
            cart.payments.filter { payment -> payment.paymentMethod.isGiftCard || payment.paymentMethod.isAccount }
                .map { payment -> payment.consumption.amount }
                .fold(BigDecimal.ZERO) { acc, amount -> acc + (amount ?: BigDecimal.ZERO) }

        val cardPayments =
            cart.payments.filter { payment -> payment.paymentMethod.isCreditCard || payment.paymentMethod.isExchangeCard }
                .map { payment -> payment.consumption.amount }
                .fold(BigDecimal.ZERO) { acc, amount -> acc + (amount ?: BigDecimal.ZERO) }
        // Alternate payments carry no amount here, so their share is whatever the cart total
        // leaves after card and gift or account payments. For example, a total of 50 with 20 by
        // card and 10 by gift card gives 20. A null total gives zero.
        val alternateCardPayments =
            if (cart.payments.any { payment -> payment.paymentMethod.isAlternatePayment }) {
                cart.totals.total?.minus(cardPayments)?.minus(
                    giftCardApplied
                ) ?: BigDecimal.ZERO
            } else {
                BigDecimal.ZERO
            }
        // Total to show above payment methods: the cart total when there are no payments,
        // otherwise the amount paid by card and alternate payments.
        val creditCardTotal = when (cart.payments.isEmpty()) {
            // With payments present the shown total is alternate plus card amounts, which in the
            // example above is 20 + 20 = 40, leaving out the gift card share.
            true -> cart.totals.total
            else -> alternateCardPayments + cardPayments
        }

        // ENABLE_SERVICE_FEE_LOGIC == true will add service fee rows to the order total
        val enableServiceFees = DevelopmentFlags.ENABLE_SERVICE_FEE_LOGIC.isEnabled
        // Subtotal, discount, tax, account and gift card rows are null when their amount is null
        // or compares equal to zero, so the UI can drop those rows.
        val orderTotal = OrderTotal(
            total = currencyFormatter.format(creditCardTotal),
            subtotal = if (cart.totals.sub.nullIfZero() != null) currencyFormatter.format(cart.totals.sub) else null,
            discountTotal = if (cart.totals.discount.nullIfZero() != null) currencyFormatter.format(
                cart.totals.discount
            ) else null,
            tax = if (cart.totals.tax.nullIfZero() != null) currencyFormatter.format(cart.totals.tax) else null,
            accountTotal = getAccountPaymentAmount(cart).nullIfZero()?.let { payment ->
                currencyFormatter.format(payment)
            },
            giftCardTotal = cart.totalAppliedGiftCardBalance.nullIfZero()?.let { payment ->
                currencyFormatter.format(payment)
            },
            isTaxIncluded = taxIncluded,
            serviceFees = if (enableServiceFees) getServiceFeeRows(cart) else emptyList(),
        )

        return orderTotal
    }

    override fun createLineItems(cartResponseType: CartResult): LineItems? {
        // Non-Connect results give no line items at all.
        val cart = (cartResponseType as? CartResult.ConnectCartResponse)?.cart ?: return null
        val discountItem = POSPaymentUtils.getPromoItem(cart)
        // The promo item's discount amounts are added up across every cart item. For example,
        // discounts of 2 and 3 on two items that point at the promo item give 5. When there is no
        // promo item this stays null, and so does every field of the returned LineItems.
        val discountItemPercent: BigDecimal? = discountItem?.let { item ->
            cart.items.sumOf { cartItem ->
                cartItem.pricing?.discounts?.filter { discount ->
                    discount.cartDiscountItemId == item.id
                }?.sumOf { discount -> discount.amount } ?: BigDecimal.ZERO
            }
        }

        val discountDescription = discountItem?.catalogDiscountItem?.properties
            ?.get(DiscountType.PROMO_CODE.key)
        val formattedDiscountItemPercent = discountItemPercent?.let { percent ->
            currencyFormatter.format(percent)
        }

        return LineItems(
            itemId = discountItem?.id,
            label = discountDescription,
            price = formattedDiscountItemPercent,
        )
    }

    override fun createPriceBreakdown(cartResponseType: CartResult?): PriceBreakdown {
        // A null result, or one with no cart, gets the default message.
        val cart = (cartResponseType)?.asCart ?: return PriceBreakdown.Message()
        // The branch order matters. A null or zero total wins first, then the tax breakdown, then
        // fees, so a cart that both shows taxes and has fees gets only the tax message.
        return when {
            cart.totals.total.nullIfZero() == null -> {
                PriceBreakdown.Message()
            }
            // show tax breakdown
            CartPricing.showTaxBreakdown(cart) -> PriceBreakdown.Taxes(
                messageResourceId = R.string.checkout_price_breakdown_taxes_text,
                tapMessageResourceId = getStripePollingParameters().tapMessageResourceId,
                argumentResourceId = R.string.checkout_tax_details_link,
            )
            // show fee information
            CartPricing.hasFees(cart) -> {
                PriceBreakdown.Message(messageResourceId = R.string.checkout_price_breakdown_fee)
            }
            // no fee information
            else -> PriceBreakdown.Message(messageResourceId = R.string.checkout_price_breakdown_no_fee)
        }
    }

    override fun createPaymentDetails(cartPaymentItem: PaymentItem): PaymentDetails {
        val connectCartPayment =
            (cartPaymentItem as? PaymentItem.ConnectPaymentItem) ?: return PaymentDetails()
        val context = Application.getAppContext()
        // Only alternate payment methods are looked up in PaymentMethodUIData. Card payments fall
        // back to the card icon and a last-four description.
        val alternatePayment =
            connectCartPayment.cartPaymentItem.paymentMethod.takeIf { paymentMethod -> paymentMethod.isAlternatePayment }
        val alternateData = alternatePayment?.let {
            PaymentMethodUIData.getPaymentMethodUIData(it.type)
        }
        val cartPayment = connectCartPayment.cartPaymentItem
        val paymentMethod = cartPayment.paymentMethod
        // isSupported is true for any alternate payment, and for other payments whenever their
        // consumption amount is not equal to BigDecimal.ZERO.
        val paymentDetails = PaymentDetails(
            paymentMethodId = cartPayment.id,
            iconResourceId = alternateData?.iconResource ?: POSPaymentUtils.getCardIconRes(paymentMethod),
            description = alternateData?.paymentType ?: context.getString(
                R.string.checkout_credit_card_last_four,
                paymentMethod.cardLastFour,
            ),
            isLoading = false,
            isSupported = alternateData != null || cartPayment.consumption.amount != BigDecimal.ZERO,
        )
        return paymentDetails
    }

    private fun getAccountPaymentAmount(cart: Cart): BigDecimal {
        // Takes only the first account payment, and a missing payment or null amount gives zero.
        return cart.payments.find { payment -> payment.paymentMethod.isAccount }
            ?.let { payment -> payment.consumption.amount ?: BigDecimal.ZERO }
            ?: BigDecimal.ZERO
    }

    /**
     * A package name is used only when POSPaymentUtils reports a package and the cart's package
     * list is non-empty. Otherwise the first item's name is used, and an empty string when neither
     * exists.
     */
    private fun getCartName(cart: Cart): String {
        if ((POSPaymentUtils.getCartPackage(cart) != null)) {
            val packages = cart.packages
            if (packages.isNotEmpty()) {
                return packages.first().catalogPackage?.name ?: ""
            }
        }
        return cart.items.firstOrNull()?.item?.name ?: ""
    }

    /**
     * Uses the net price of the first item only, and returns null for an empty cart or missing
     * pricing.
     */
    private fun getFirstItemPrice(cart: Cart): BigDecimal? {
        val cartItem = cart.items.firstOrNull()
        return cartItem?.pricing?.netPrice
    }

    /**
     * Returns null for package carts and for carts with zero or one item, so callers show a count
     * only for two or more items. For example, three items give 3 and one item gives null.
     */
    private fun getItemCount(cart: Cart): Int? {
        return if ((POSPaymentUtils.getCartPackage(cart) != null)) {
            null
        } else {
            val count = cart.items.count()
            if (count > 1) count else null
        }
    }

    private fun isSingleSession(cart: Cart): Boolean {
        val cartItem = cart.items.firstOrNull()
        return cartItem?.item?.sessionCount == 1
    }

    /**
     * Maps cart service fees into display-ready rows.
     */
    private fun getServiceFeeRows(cart: Cart): List<OrderTotal.ServiceFeeData> {
        // Fees missing a description or an amount are dropped, and a null fee list yields an empty
        // list. isIncluded is true whenever taxes is null or not numerically zero.
        return cart.serviceFees?.mapNotNull { fee ->
            val feeName = fee.description ?: return@mapNotNull null
            val amount = fee.amount ?: return@mapNotNull null

            OrderTotal.ServiceFeeData(
                label = feeName,
                description = fee.extendedDescription,
                amount = currencyFormatter.format(amount),
                isIncluded = fee.taxes?.compareTo(BigDecimal.ZERO) != 0,
            )
        }.orEmpty()
    }

    /**
     * compareTo ignores scale, so both 0 and 0.00 map to null. A null receiver also yields null,
     * because the comparison is then null, which is not equal to 0, and takeIf returns the null
     * receiver.
     */
    private fun BigDecimal?.nullIfZero() = takeIf { it?.compareTo(BigDecimal.ZERO) != 0 }
}
