/*
 * Holds the whole checkout screen's UI state as one immutable value, where every section defaults
 * to an empty instance and loading defaults to true, so a freshly built state reads as still
 * loading. The companion builds fixture states: sampleState fills every section, and the other two
 * are derived from it with copy. Because those derived fixtures read sampleState while the
 * companion initializes, they must stay declared after it.
 */
package com.weldaza.fma.views.checkout

import com.weldaza.fma.R
import app.checkout.AppointmentSummaryItems.AccountCredit
import app.checkout.AppointmentSummaryItems.CartTotal
import app.checkout.AppointmentSummaryItems.CheckoutItem
import app.checkout.AppointmentSummaryItems.CheckoutItemTitle
import app.checkout.AppointmentSummaryItems.CheckoutSummary
import app.checkout.AppointmentSummaryItems.Contract
import app.checkout.AppointmentSummaryItems.Cta
import app.checkout.AppointmentSummaryItems.LineItems
import app.checkout.AppointmentSummaryItems.OrderTotal
import app.checkout.AppointmentSummaryItems.PaymentDetails
import app.checkout.AppointmentSummaryItems.PriceBreakdown
import app.checkout.AppointmentSummaryItems.ProfileInfo

/**
 * As a data class it compares by field values and changes only through copy, so each update yields
 * a new instance.
 */
data class CheckoutScreenState(
    val header: CheckoutItem = CheckoutItem(CheckoutItemTitle.Default, "", "", null, ""),
    val paymentMethod: PaymentDetails = PaymentDetails(),
    val accountCredit: AccountCredit = AccountCredit(),
    val giftCard: CartTotal = CartTotal(),
    val promoCode: LineItems = LineItems(),
    val orderTotal: OrderTotal = OrderTotal(),
    val cta: Cta = Cta(),
    val contract: Contract = Contract(),
    val services: CheckoutSummary = CheckoutSummary(listOf()),
    val profileInfo: ProfileInfo = ProfileInfo(),
    val purchaseMessageViewData: PriceBreakdown = PriceBreakdown.Empty(),
    val loading: Boolean = true,
) {
    companion object {
        /**
         * Positional arguments map to finePrint, isError, buttonLabel and ctaEnabled in that
         * order: the notice is not an error and the Buy button is enabled.
         */
        private val chargeNotice = CtaState(
            "Your card will be charged when you tap Buy",
            false,
            R.string.button_buy,
            true,
        )

        /**
         * JvmStatic exposes the fixture to Java as a static getter; loading is false here so the
         * screen shows content rather than a loading state.
         */
        @JvmStatic
        val sampleState = CheckoutScreenState(
            header = CheckoutItem(
                CheckoutItemTitle.Default,
                date = "Mon Sep 30",
                time = "6:00 AM - 6:10 AM PDT",
                locationName = "Baseball Academy - TB Demo",
                trainerName = "Sam Rivera",
            ),
            paymentMethod = PaymentDetails(
                description = "Visa 1111",
                iconResourceId = R.drawable.brand_uni_visa,
                isLoading = false,
            ),
            promoCode = LineItems(
                itemId = "123",
                label = "TestingPromo",
                price = "$10.00",
                showDivider = false,
            ).apply {
                // Set through apply after construction, this marks the sample promo code as
                // already applied.
                applied = true
            },
            giftCard = CartTotal(
                itemId = "123",
                total = "$100.00",
                showDivider = false,
                isSelectedPaymentMethod = true,
            ),
            accountCredit = AccountCredit(
                accountCreditId = "$10 credit",
                total = "($10.00)",
                showDivider = false,
                isSelectedPaymentMethod = true,
            ),
            orderTotal = OrderTotal(
                subtotal = "$120.00",
                discountTotal = "$5.00",
                tax = "$1.40",
                giftCardTotal = "0.00",
                total = "$100.00",
            ),
            services = CheckoutSummary(
                items = listOf(
                    CheckoutSummary.SummaryItem(
                        cartItemId = "Early Bird Test",
                        name = "Test PO",
                        quantity = 1,
                        price = "$20.00"

                    )
                )
            ),
            loading = false,
            profileInfo = ProfileInfo(null, firstName = "John", lastName = "Doe")
        )

        /**
         * Keeps the sample's header, services, profile and loading flag, resets credit, gift card
         * and promo to defaults, and leaves only subtotal and tax in the order total.
         */
        @JvmStatic
        val withDiscountState = sampleState.copy(
            paymentMethod = PaymentDetails(
                isLoading = false,
            ),
            accountCredit = AccountCredit(),
            giftCard = CartTotal(),
            promoCode = LineItems(),
            orderTotal = OrderTotal(
                subtotal = "$15.00",
                tax = "$1.40",
            )
        )

        /**
         * Only the payment and pricing sections are emptied; header, services and profile still
         * come from sampleState.
         */
        @JvmStatic
        val emptyState = sampleState.copy(
            paymentMethod = PaymentDetails(
                showDivider = false,
            ),
            accountCredit = AccountCredit(),
            giftCard = CartTotal(),
            promoCode = LineItems(),
            orderTotal = OrderTotal(),
            loading = false,
        )
    }
}
