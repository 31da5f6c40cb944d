/*
 * Models every row of the checkout summary as a value. A row is changed by building a new one, for
 * example with copy. Data-class equality is what Placeholder.matches relies on to spot the
 * untouched header. The payment rows share CartEntry's isSupported and showDivider, and each row
 * derives its own visibility from them. LineItems.applied is a var declared in the class body, so
 * it is left out of equals and hashCode, and copy resets it from itemId.
 */
package app.checkout

import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.weldaza.fma.R

/**
 * The rows of the checkout and appointment summary screens.
 */
sealed class AppointmentSummaryItems {

    /**
     * What is bought, as the header shows it: the kind of title, the formatted date and time, where
     * and with whom. The defaults are the placeholder shown before the checkout details are known.
     */
    data class CheckoutItem(
        val title: CheckoutItemTitle,
        val date: String = "",
        val time: String = "",
        val summary: String? = null,
        val price: String = "",
        val locationName: String? = null,
        val trainerName: String? = null,
        val duration: Int? = null,
    ) : AppointmentSummaryItems()

    /**
     * Which header the checkout draws: none yet, an appointment's, or a class's with its name.
     */
    sealed class CheckoutItemTitle {
        /**
         * The title of the placeholder header; it is a singleton, so any Default compares equal.
         */
        object Default : CheckoutItemTitle()
        /**
         * The appointment header needs no data.
         */
        object AppointmentTitle : CheckoutItemTitle()
        /**
         * A class header, whose name may be null.
         */
        data class ClassTitle(val name: String?) : CheckoutItemTitle()
    }

    /**
     * Stands for "no header yet": the checkout item a screen starts with.
     */
    object Placeholder : AppointmentSummaryItems() {
        /**
         * Returns true only when every field equals its default. CheckoutItem(Default, duration =
         * 30) gives false, and so does a ClassTitle header even when all other fields are empty.
         */
        fun matches(item: CheckoutItem): Boolean = item == CheckoutItem(CheckoutItemTitle.Default)
    }

    /**
     * The optional payment rows (promo code, gift card, account credit); a row the cart can't take
     * is not supported and stays hidden.
     */
    sealed class CartEntry : AppointmentSummaryItems() {
        /**
         * Each row overrides this with a constructor property, so it takes part in equals and copy
         * can switch it off for one row.
         */
        abstract val isSupported: Boolean
        /**
         * Whether a divider is drawn under the row.
         */
        abstract val showDivider: Boolean
    }

    /**
     * The promo code row: the applied discount's id, its code and the formatted discount.
     */
    data class LineItems(
        val itemId: String? = null,
        val label: String? = null,
        val price: String? = null,
        override val showDivider: Boolean = true,
        override val isSupported: Boolean = true,
        val isLoading: Boolean = false,
    ) : CartEntry() {
        /** A code is applied to the cart. */
        var applied: Boolean = itemId != null

        /**
         * The row is shown whenever it is supported, even with no code applied (itemId null).
         * Unlike AccountCredit, it ignores emptiness.
         */
        val isVisible: Boolean get() = isSupported
    }

    /**
     * The gift card row: the amount the gift cards pay, and whether one is applied.
     */
    data class CartTotal(
        val itemId: String? = null,
        val total: String? = null,
        override val showDivider: Boolean = true,
        val isSelectedPaymentMethod: Boolean = false,
        override val isSupported: Boolean = true,
        val savedGiftCard: String? = null,
    ) : CartEntry() {
        /** Nothing to show: no gift card and no amount. */
        val isEmpty: Boolean get() = itemId == null && total == null

        /**
         * The row is shown whenever it is supported, even when isEmpty is true; only AccountCredit
         * hides its empty row.
         */
        val isVisible: Boolean get() = isSupported
    }

    /**
     * The account credit row: the client's account (its payment method id), the credit amount, and
     * whether the credit pays part of the cart.
     */
    data class AccountCredit(
        val accountCreditId: String? = null,
        val total: String? = null,
        override val showDivider: Boolean = true,
        val isSelectedPaymentMethod: Boolean = false,
        override val isSupported: Boolean = true,
    ) : CartEntry() {
        /**
         * The row is empty only when both the id and the amount are null; either one alone makes
         * it non-empty.
         */
        val isEmpty: Boolean get() = accountCreditId == null && total == null

        /** Shown when the client has credit and the cart takes it. */
        val isVisible: Boolean get() = isSupported && !isEmpty
        /**
         * Has the same value as isSelectedPaymentMethod.
         */
        val isApplied: Boolean get() = isSelectedPaymentMethod
        /**
         * The formatted credit total as given, not a computed share of the cart.
         */
        val appliedAmount: String? get() = total
    }

    /**
     * The totals: what is left to pay ([total]) and the rows that lead to it, formatted.
     */
    data class OrderTotal(
        val total: String? = null,
        val subtotal: String? = null,
        val discountTotal: String? = null,
        val tax: String? = null,
        val accountTotal: String? = null,
        val giftCardTotal: String? = null,
        val giftCardDiscountTotal: String? = null,
        val subscriptionTotal: String? = null,
        val isTaxIncluded: Boolean = false,
        val serviceFees: List<ServiceFeeData> = emptyList(),
    ) : AppointmentSummaryItems() {
        /** The "Total due" row: the same as [total]. */
        val grandTotal: String? get() = total

        /**
         * One service fee row; an included fee is taxed and listed before the tax row.
         */
        data class ServiceFeeData(
            val id: String? = null,
            val label: String,
            val description: String? = null,
            val amount: String,
            val isIncluded: Boolean = false,
        )
    }

    /**
     * The payment method row: the chosen method's id, icon and description; loading until the cart
     * tells which method pays.
     */
    data class PaymentDetails(
        val paymentMethodId: String? = null,
        @DrawableRes val iconResourceId: Int? = null,
        val description: String? = null,
        val isLoading: Boolean = true,
        val supportsSplitTender: Boolean = false,
        val isSupported: Boolean = true,
        val showDivider: Boolean = true,
    ) : AppointmentSummaryItems()

    /**
     * Who the purchase is for.
     */
    data class ProfileInfo(
        val photoUri: Uri? = null,
        val firstName: String? = null,
        val lastName: String? = null,
    ) : AppointmentSummaryItems() {
        /**
         * Joins the present parts with a space and yields null when the result is blank. Both
         * parts null give an empty string, and both parts empty give a single space; each of these
         * becomes null.
         */
        val name: String? get() = listOfNotNull(firstName, lastName).joinToString(" ").takeIf { it.isNotBlank() }
        /**
         * Has the same value as name.
         */
        val userName: String? get() = name
        /**
         * Takes the first letter of each part, upper-cased, and an empty part adds nothing. ab and
         * cd give AC, null and cd give C, and two empty strings give null.
         */
        val initials: String?
            get() = listOfNotNull(firstName, lastName).mapNotNull { it.firstOrNull()?.uppercaseChar() }
                .joinToString("").takeIf { it.isNotEmpty() }
    }

    /**
     * The services being bought, one line each; empty until the cart is known.
     */
    data class CheckoutSummary(
        val items: List<SummaryItem> = emptyList(),
    ) : AppointmentSummaryItems() {

        /**
         * One service line.
         *
         * @property cartItemId the cart item the line stands for
         * @property pricingName the pricing option chosen for it; empty when there is nothing to
         * tell (a single-visit option)
         * @property price the formatted price
         * @property pricingId how many pricing options and passes the item can be paid with
         */
        data class SummaryItem(
            val name: String,
            val cartItemId: String,
            val pricingName: String = "",
            val quantity: Int = 1,
            val price: String = "",
            val pricingId: Int = 0,
        ) {
            /** The line's heading: the same as [name]. */
            val title: String get() = name

            /** The line's second row: the same as [pricingName]. */
            val description: String get() = pricingName

            /** The same as [description]. */
            val subtitle: String get() = pricingName

            /** The line's id: the same as [cartItemId]. */
            val id: String get() = cartItemId
        }
    }

    /**
     * The call to action: its label (none: no button) and whether it can be tapped.
     */
    data class Cta(
        @StringRes val labelRes: Int? = R.string.button_buy,
        val isEnabled: Boolean = true,
    ) : AppointmentSummaryItems()

    /**
     * Whether the purchase is a contract (its legal text shows with the call to action).
     */
    data class Contract(
        val isContract: Boolean = false,
    ) : AppointmentSummaryItems()

    /**
     * The fine print above the call to action.
     */
    sealed class PriceBreakdown : AppointmentSummaryItems() {
        /** Nothing known yet. */
        class Empty : PriceBreakdown()

        /** A plain message; none for a free cart. */
        data class Message(@StringRes val messageResourceId: Int? = null) : PriceBreakdown()

        /**
         * The tax message, filled with the processor's fee rate and a second message (the fee's,
         * or the tax details link); [tapMessageResourceId] is shown when the breakdown is tapped.
         */
        data class Taxes(
            @StringRes val messageResourceId: Int,
            val feeRate: Double? = null,
            @StringRes val argumentResourceId: Int? = null,
            @StringRes val tapMessageResourceId: Int? = null,
        ) : PriceBreakdown()

        /** A payment method chosen in the payment sheet, by type and name. */
        data class Selected(val paymentType: String?, val displayName: String?) : PriceBreakdown()
    }
}
