/*
 * Turns a cart result into the view models of the checkout screen: summary line items, the
 * selected payment method, a tax message, a promo code line, gift card and account credit totals,
 * and an order total block. Each create method first unwraps its argument with asCartV2 and
 * returns a default model when that yields null. Currency strings come from one shared
 * NumberFormat, except summary item prices, which use PriceFormatter with the location's currency
 * code and symbol. The only mutable state is cartId: reportError stores it and createSummary reads
 * it, so reportError must run first for that value to reach the summary.
 */
package checkout

import android.content.Context
import androidx.annotation.DrawableRes
import app.cart.findClientPaymentMethodById
import app.cart.findPricingOptionById
import app.cart.findServiceReferenceById
import app.cart.getAccountBalanceTotal
import app.cart.getAccountPaymentTotal
import app.cart.getGiftCardTotal
import app.cart.getItemsByType
import app.cart.getPaymentAmountByMethodId
import app.cart.getPricingOptionCartItemName
import app.cart.getPurchaseItemIdForServiceCart
import app.cart.hasPositiveTotal
import app.checkout.AppointmentSummaryItems.AccountCredit
import app.checkout.AppointmentSummaryItems.CheckoutItem
import app.checkout.AppointmentSummaryItems.CheckoutSummary
import app.checkout.AppointmentSummaryItems.CheckoutSummary.SummaryItem
import app.checkout.AppointmentSummaryItems.CartTotal
import app.checkout.AppointmentSummaryItems.LineItems
import app.checkout.AppointmentSummaryItems.OrderTotal
import app.checkout.AppointmentSummaryItems.PaymentDetails
import app.checkout.AppointmentSummaryItems.PriceBreakdown
import app.checkout.CartResult
import app.checkout.asCartV2
import app.payment.isAccountOnly
import app.payment.isCardMethod
import app.payment.isPaymentTypeOnly
import com.weldaza.fma.Application
import com.weldaza.fma.R
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.core.flags.getStripePollingParameters
import com.weldaza.fma.feature.checkout.CartServiceType
import com.weldaza.fma.model.payment.PaymentMethodUIData
import com.weldaza.fma.util.PriceFormatter
import com.weldaza.fma.views.viewmodels.CheckoutDetails
import com.weldaza.fma.views.viewmodels.CheckoutType
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ClientPaymentMethod
import com.lorrenor.consplat.data.Items
import com.lorrenor.consplat.data.enums.CartItem
import com.lorrenor.consplat.utils.DiscountType
import com.mindbodyonline.connect.utils.POSPaymentUtils
import java.text.NumberFormat

/**
 * Builds every model from the same CartV2 data, so the separate create calls stay consistent when
 * given the same result.
 */
class CartSummaryProviderImpl : CheckoutItemMapper {

    /**
     * Used for every currency string here except the summary item prices.
     */
    private val currencyFormatter: NumberFormat = POSPaymentUtils.getCurrencyFormatter()
    /**
     * Written only by reportError and read through getCartId; it stays null until reportError is
     * called.
     */
    private var cartId: String? = null

    override val cartServiceType: CartServiceType
        get() = CartServiceType.CONS_PLAT

    override fun createCheckoutItem(
        checkoutDetails: CheckoutDetails,
        context: Context
    ): CheckoutItem = super.createCheckoutItem(checkoutDetails, context)

    /**
     * Returns details for the first selected method that has a non-null id and is not of type
     * "Account". When the method lookup finds nothing, it still returns that id, with a null icon
     * and description. A cart with no usable method gives a non-loading empty result, and a
     * non-ConsPlat item gives the default PaymentDetails().
     */
    override fun createPaymentDetails(cartPaymentItem: PaymentItem): PaymentDetails {
        val cartV2 = (cartPaymentItem as? PaymentItem.ConsPlatPaymentItem)?.cartV2
        if (cartV2 != null) {
            for (method in cartV2.selectedPaymentMethods) {
                val paymentMethodId = method.id
                if (paymentMethodId != null) {
                    val paymentMethod = cartV2.findClientPaymentMethodById(paymentMethodId)
                    // Account-type methods are skipped, so the loop moves on to the next selected
                    // method.
                    if (paymentMethod?.type == "Account") continue
                    // The context comes from the Application instance because this method takes no
                    // Context parameter.
                    val context = Application.getInstance()
                    val description = paymentMethod?.let { describePaymentMethod(it, context) }
                    val iconRes = paymentMethod?.let { resolveCardIcon(it) }
                    return PaymentDetails(
                        paymentMethodId = paymentMethodId,
                        iconResourceId = iconRes,
                        description = description,
                        isLoading = false
                    )
                }
            }
            return PaymentDetails(isLoading = false)
        }
        return PaymentDetails()
    }

    override fun reportError(cartId: String?) {
        this.cartId = cartId
    }

    /**
     * When asCartV2 yields null, an empty summary is returned.
     */
    override fun createSummary(checkoutType: CheckoutType?, cartResponseType: CartResult): CheckoutSummary {
        val cartV2 = cartResponseType.asCartV2 ?: return CheckoutSummary()
        return when (checkoutType) {
            CheckoutType.APPOINTMENT -> {
                // With the add-ons flag on, the service is listed first and then one line per
                // add-on. If the cart has no service item, the first line is still built, with
                // blank fields.
                if (DevelopmentFlags.APPOINTMENT_ADD_ONS_V2.isEnabled) {
                    val serviceItem = cartV2.getItemsByType(CartItem.APPOINTMENT_SERVICE.value)
                        .firstOrNull()
                    val addOnItems = cartV2.getItemsByType(CartItem.APPOINTMENT_ADDON.value)
                    CheckoutSummary(
                        listOf(
                            buildServiceLineItem(cartV2, CartItem.APPOINTMENT_SERVICE.value, serviceItem)
                        ) + addOnItems.map { addOnItem ->
                            buildServiceLineItem(cartV2, CartItem.APPOINTMENT_ADDON.value, addOnItem)
                        }
                    )
                } else {
                    // With the flag off, the line uses the first pricing option item. Its name is
                    // whatever reportError last stored, or blank if reportError was never called.
                    val eventItem = cartV2.getItemsByType(CartItem.PRICING_OPTION.value).firstOrNull()
                    CheckoutSummary(listOf(buildEventLineItem(cartV2, getCartId(), eventItem)))
                }
            }
            // Classes and enrollments produce one line from the first pricing option item.
            CheckoutType.CLASS, CheckoutType.ENROLLMENT -> {
                val classItem = cartV2.getItemsByType(CartItem.PRICING_OPTION.value).firstOrNull()
                CheckoutSummary(listOf(buildPricingOptionLineItem(cartV2, classItem)))
            }
            else -> {
                // Every other type, including a null checkoutType, builds the same single pricing
                // option line.
                val priceOptionItem = cartV2.getItemsByType(CartItem.PRICING_OPTION.value).firstOrNull()
                CheckoutSummary(listOf(buildPricingOptionLineItem(cartV2, priceOptionItem)))
            }
        }
    }

    override fun createPriceBreakdown(cartResponseType: CartResult?): PriceBreakdown {
        // A missing cart, or a tax total of null or exactly 0.0, gives an empty message.
        val cartV2 = cartResponseType?.asCartV2 ?: return PriceBreakdown.Message()
        val taxes = cartV2.totals?.tax
        if (taxes == null || taxes == 0.0) return PriceBreakdown.Message()
        // The checks run in order: an account-only cart gets the all-inclusive text with the
        // current fee rate; otherwise a cart without a positive total gets the free-items text;
        // any other cart gets the paid-items text.
        return if (cartV2.isAccountOnly())
            PriceBreakdown.Taxes(
                messageResourceId = R.string.tax_message_all_inclusive_purchase,
                feeRate = getStripePollingParameters().feeRate,
                argumentResourceId = R.string.tax_message_payment_processing_fee
            )
        else if (!cartV2.hasPositiveTotal())
            PriceBreakdown.Message(R.string.tax_message_simple_inclusive_free_items)
        else
            PriceBreakdown.Message(R.string.tax_message_simple_inclusive_paid_items)
    }

    override fun createLineItems(cartResponseType: CartResult): LineItems {
        val cartV2 = cartResponseType.asCartV2 ?: return LineItems()
        // Only the first PROMO_CODE discount is shown. A missing total formats as zero, and a null
        // code gives a blank label.
        val promoCodeData = cartV2.discounts.firstOrNull { it.discountType == DiscountType.PROMO_CODE.value }
        if (promoCodeData == null) return LineItems()
        val promoAmount = cartV2.totals?.promoCodeDiscount ?: 0.0
        return LineItems(
            itemId = promoCodeData.id,
            label = promoCodeData.promoCode ?: "",
            price = currencyFormatter.format(promoAmount),
            isLoading = false
        )
    }

    override fun createCartTotal(cartResponseType: CartResult): CartTotal {
        val cartV2 = cartResponseType.asCartV2 ?: return CartTotal()
        // Adds up what each gift card pays in this cart. For example, two cards paying 10.0 and
        // 5.5 give 15.5, formatted and marked selected. A sum of 0.0 gives a null total and leaves
        // the method unselected.
        var giftCardTotal = 0.0
        for (giftCard in cartV2.giftCards) {
            giftCardTotal += giftCard.id?.let { cartV2.getPaymentAmountByMethodId(it) } ?: 0.0
        }
        return CartTotal(
            total = if (giftCardTotal > 0.0) currencyFormatter.format(giftCardTotal) else null,
            isSelectedPaymentMethod = giftCardTotal > 0.0
        )
    }

    override fun createTaxSummary(cartResponseType: CartResult, taxIncluded: Boolean): OrderTotal {
        val cartV2 = cartResponseType.asCartV2 ?: return OrderTotal()
        // Sums only sources of type "PaymentMethod" that do not resolve to an Account method. For
        // example, a card source of 20.0 plus an account source of 5.0 gives 20.0. A null source
        // list leaves the total null, while an empty list formats 0.0.
        val taxPayments = cartV2.totals?.details?.paymentSources
        val taxAmount = if (taxPayments != null) {
            var total = 0.0
            for (payment in taxPayments) {
                if (payment.type == "PaymentMethod") {
                    val paymentMethod = cartV2.findClientPaymentMethodById(payment.paymentMethodId.orEmpty())
                    if (paymentMethod?.type == "Account") continue
                    total += payment.amount ?: 0.0
                }
            }
            total
        } else {
            null
        }
        val taxSummary = taxAmount?.let { currencyFormatter.format(it) }
        // Each of these amounts stays null unless it is above zero. The account payment amount is
        // the exception: it is formatted whenever it is non-null, zero included.
        val discountAmount = cartV2.totals?.discountTotal?.toDouble()?.takeIf { it > 0.0 }?.let { currencyFormatter.format(it) }
        val giftCardAmount = cartV2.totals?.details?.discounts?.sumOf { it.amount ?: 0.0 }
            ?.takeIf { it > 0.0 }
            ?.let { currencyFormatter.format(it) }
        val subscriptionsAmount = cartV2.totals?.subscriptionTotal?.toDouble()?.takeIf { it > 0.0 }?.let { currencyFormatter.format(it) }
        val accountPaymentAmount = cartV2.getAccountPaymentTotal()?.let { currencyFormatter.format(it.toDouble()) }
        // The value from getGiftCardTotal fills giftCardTotal. The sum of details.discounts fills
        // giftCardDiscountTotal.
        val addOnTotal = cartV2.getGiftCardTotal()?.toDouble()?.takeIf { it > 0.0 }?.let { currencyFormatter.format(it) }
        // Service fees appear only while the development flag is enabled.
        val serviceFees = if (DevelopmentFlags.ENABLE_SERVICE_FEE_LOGIC.isEnabled) buildServiceFees(cartV2) else emptyList()

        return OrderTotal(
            total = taxSummary,
            discountTotal = discountAmount,
            giftCardDiscountTotal = giftCardAmount,
            subscriptionTotal = subscriptionsAmount,
            accountTotal = accountPaymentAmount,
            giftCardTotal = addOnTotal,
            isTaxIncluded = taxIncluded,
            serviceFees = serviceFees
        )
    }

    /**
     * Returns null when asCartV2 yields null. For example, if the account payment is null and the
     * balance is 30, the total shows 30, the credit id is set, and the credit is not selected. A
     * payment of 12 shows 12 and is selected.
     */
    override fun createCartItems(cartResponseType: CartResult): AccountCredit? {
        val cartV2 = cartResponseType.asCartV2 ?: return null
        val accountPaymentValue = cartV2.getAccountPaymentTotal()
        val accountBalanceValue = cartV2.getAccountBalanceTotal()
        // The first client payment method of type "Account" supplies the id, and it is used only
        // when a balance value exists.
        val remainingBalanceId = cartV2.referenceDetails?.clientPaymentMethods
            ?.firstOrNull { it.type == "Account" }
            ?.id
        return AccountCredit(
            accountCreditId = if (accountBalanceValue != null) remainingBalanceId else null,
            total = (accountPaymentValue ?: accountBalanceValue)?.let { currencyFormatter.format(it.toDouble()) },
            isSelectedPaymentMethod = !(accountPaymentValue == null || accountPaymentValue.toDouble() <= 0.0)
        )
    }

    fun getCartId(): String? {
        return cartId
    }

    /**
     * Resolves the price in three steps: cart item id to purchase item id, then to a pricing
     * option name, then to the pricing option. Add-on names get a "+ " prefix. The pricing name is
     * blank when the option's count is 1. Quantity is always 1, and the price is an empty string
     * when no option is found.
     */
    private fun buildServiceLineItem(
        cart: CartV2,
        itemType: String,
        serviceCartItem: Items?
    ): SummaryItem {
        val pricingOptionId = cart.getPurchaseItemIdForServiceCart(serviceCartItem?.cartItemId)
        val pricingOption = cart.findPricingOptionById(cart.getPricingOptionCartItemName(pricingOptionId))
        val serviceId = serviceCartItem?.appointmentServiceId.orEmpty()
        val service = cart.findServiceReferenceById(serviceId)

        return SummaryItem(
            name = if (itemType == CartItem.APPOINTMENT_ADDON.value) "+ ${service?.name.orEmpty()}" else service?.name.orEmpty(),
            cartItemId = serviceCartItem?.cartItemId.orEmpty(),
            pricingName = if (pricingOption?.count == 1) {
                ""
            } else {
                pricingOption?.name.orEmpty()
            },
            quantity = 1,
            price = pricingOption?.let {
                PriceFormatter.formatPrice(
                    it.price,
                    cart.referenceDetails?.location?.localeDetails?.currency?.code,
                    cart.referenceDetails?.location?.localeDetails?.currency?.symbol
                )
            }.orEmpty()
        )
    }

    /**
     * Same layout as the service line, except the name comes from the caller and the option is
     * looked up directly by pricingOptionId.
     */
    private fun buildEventLineItem(
        cart: CartV2,
        eventName: String?,
        pricingOptionCartItem: Items?
    ): SummaryItem {
        val pricingOption = cart.findPricingOptionById(pricingOptionCartItem?.pricingOptionId)

        return SummaryItem(
            name = eventName.orEmpty(),
            cartItemId = pricingOptionCartItem?.cartItemId.orEmpty(),
            pricingName = if (pricingOption?.count == 1) {
                ""
            } else {
                pricingOption?.name.orEmpty()
            },
            quantity = 1,
            price = pricingOption?.let {
                PriceFormatter.formatPrice(
                    it.price,
                    cart.referenceDetails?.location?.localeDetails?.currency?.code,
                    cart.referenceDetails?.location?.localeDetails?.currency?.symbol
                )
            }.orEmpty()
        )
    }

    /**
     * The name comes from the pricing option itself, so the pricing name is always blank.
     */
    private fun buildPricingOptionLineItem(
        cart: CartV2,
        pricingOptionCartItem: Items?
    ): SummaryItem {
        val pricingOption = cart.findPricingOptionById(pricingOptionCartItem?.pricingOptionId)

        return SummaryItem(
            name = pricingOption?.name.orEmpty(),
            cartItemId = pricingOptionCartItem?.cartItemId.orEmpty(),
            pricingName = "",
            quantity = 1,
            price = pricingOption?.let {
                PriceFormatter.formatPrice(
                    it.price,
                    cart.referenceDetails?.location?.localeDetails?.currency?.code,
                    cart.referenceDetails?.location?.localeDetails?.currency?.symbol
                )
            }.orEmpty()
        )
    }

    /**
     * Finds the first PaymentMethodUIData entry whose paymentType equals the method's type string.
     * It returns null when the type is null or no entry matches.
     */
    @DrawableRes
    private fun resolvePaymentTypeIcon(paymentMethod: ClientPaymentMethod?): Int? {
        return paymentMethod?.type?.let { paymentType ->
            PaymentMethodUIData.values()
                .firstOrNull { it.paymentType == paymentType }
                ?.iconResource
        }
    }

    /**
     * The payment-type-only check runs before the card check. Card brands match on exact,
     * case-sensitive strings, and any other brand gives no icon.
     */
    @DrawableRes
    private fun resolveCardIcon(paymentMethod: ClientPaymentMethod): Int? {
        return when {
            paymentMethod.isPaymentTypeOnly() -> resolvePaymentTypeIcon(paymentMethod)
            paymentMethod.isCardMethod() -> {
                when (paymentMethod.details?.cardType) {
                    "AmericanExpress" -> R.drawable.ic_payment_method_american_express
                    "MasterCard" -> R.drawable.ic_payment_method_mastercard
                    "Discover" -> R.drawable.ic_payment_method_dicoveri
                    "Exchange" -> R.drawable.ic_payment_method_exchange
                    "Visa" -> R.drawable.ic_payment_method_visa
                    else -> null
                }
            }
            else -> null
        }
    }

    /**
     * A payment-type-only method is described by its raw type string. A card uses the formatted
     * last-four text, or null when lastFour is missing. Any other method gives null.
     */
    private fun describePaymentMethod(paymentMethod: ClientPaymentMethod, context: Context): String? {
        return when {
            paymentMethod.isPaymentTypeOnly() -> paymentMethod.type
            paymentMethod.isCardMethod() -> paymentMethod.details?.lastFour?.let { lastFour ->
                context.getString(R.string.cart_payment_summary_droid_payment_card_description, lastFour)
            }
            else -> null
        }
    }

    private fun buildServiceFees(cart: CartV2): List<OrderTotal.ServiceFeeData> {
        // Returns an empty list when the cart has no fee details.
        val serviceFeesList = cart.totals?.details?.fees ?: return emptyList()
        val serviceFees = serviceFeesList
        val result = mutableListOf<OrderTotal.ServiceFeeData>()
        for (serviceFee in serviceFees) {
            val id = serviceFee.id
            val amount = serviceFee.amount
            // Fees missing an id or an amount are dropped. Every fee that is kept is marked as not
            // included.
            if (id != null && amount != null) {
                result.add(
                    OrderTotal.ServiceFeeData(
                        id = id,
                        label = serviceFee.name.orEmpty(),
                        amount = currencyFormatter.format(amount),
                        isIncluded = false
                    )
                )
            }
        }
        return result
    }
}
