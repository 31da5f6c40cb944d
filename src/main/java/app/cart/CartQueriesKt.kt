/*
 * Read-only lookups and totals over a CartV2. Most functions resolve an id held in the cart's
 * items, purchase items or payment sources against lists in referenceDetails, and return null or
 * an empty list when any link in the chain is missing. The payment helpers join the payment
 * sources in totals.details with the client payment methods, matching on the type strings
 * "PaymentMethod", "Account" and "GiftCard".
 */
package app.cart

import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ClientPaymentMethod
import com.lorrenor.consplat.data.Items
import com.lorrenor.consplat.data.PassDetails
import com.lorrenor.consplat.data.PricingOption
import com.lorrenor.consplat.data.SelectedPaymentMethods
import com.lorrenor.consplat.data.ServiceReference
import com.lorrenor.consplat.data.enums.CartItem

fun CartV2.getPurchaseItemIdForServiceCart(serviceCartId: String?): String? {
    return purchaseItems.find { it.serviceCartId == serviceCartId }?.id
}

/**
 * Returns the matched item's itemType, not a separate display field.
 */
fun CartV2.getItemDisplayNameById(cartItemId: String): String? {
    return items.find { it.cartItemId == cartItemId }?.itemType
}

fun CartV2.getItemsByType(itemType: String): List<Items> {
    return items.filter { it.itemType == itemType }
}

fun CartV2.findClientPaymentMethodById(id: String): ClientPaymentMethod? {
    return referenceDetails?.clientPaymentMethods?.find { it.id == id }
}

fun CartV2.getPaymentAmountByMethodId(paymentMethodId: String): Double? {
    return totals?.details?.paymentSources?.find { it.paymentMethodId == paymentMethodId }?.amount
}

fun CartV2.getBusinessLocationName(): String? {
    return referenceDetails?.location?.name
}

/**
 * Options with a null price are dropped first, so an empty list or an all-null list yields null.
 */
fun List<PricingOption>.getLowestPricedOption(): PricingOption? {
    return filter { it.price != null }.minWithOrNull { o1, o2 ->
        compareValues(o1.price, o2.price)
    }
}

/**
 * Only the first servicePasses entry for the cart item is used. Pass ids with no matching pass are
 * skipped, and a missing link at any step gives an empty list.
 */
fun CartV2.getPassesForCartItem(cartItemId: String): List<PassDetails> {
    return referenceDetails
        ?.servicePasses
        ?.firstOrNull { it.cartItemId == cartItemId }
        ?.passes
        ?.mapNotNull { passId ->
            referenceDetails?.passes?.find { it.id == passId }
        }
        .orEmpty()
}

/**
 * Returns the pricingOptionId of the matching pricing-option item.
 */
fun CartV2.getPricingOptionCartItemName(pricingOptionCartItemId: String?): String? {
    return getItemsByType(CartItem.PRICING_OPTION.value)
        .find { it.cartItemId == pricingOptionCartItemId }?.pricingOptionId
}

fun CartV2.findPricingOptionById(pricingOptionId: String?): PricingOption? {
    return referenceDetails?.pricingOptions?.find { it.id == pricingOptionId }
}

fun CartV2.getPricingOptionsForCartItem(cartItemId: String): List<PricingOption> {
    return referenceDetails
        ?.servicePricingOptions
        ?.firstOrNull { it.cartItemId == cartItemId }
        ?.pricingOptions
        ?.mapNotNull { pricingOptionId ->
            referenceDetails?.pricingOptions?.find { it.id == pricingOptionId }
        }
        .orEmpty()
}

fun CartV2.findSelectedPaymentMethod(selectedPaymentMethod: SelectedPaymentMethods): ClientPaymentMethod? {
    // A null id returns at once, so a client method whose own id is null is never matched.
    val id = selectedPaymentMethod.id ?: return null
    return referenceDetails?.clientPaymentMethods?.find { it.id == id }
}

fun CartV2.findServiceReferenceById(serviceId: String): ServiceReference? {
    return referenceDetails?.serviceReferences?.find { it.id == serviceId }
}

// Sums the positive amounts charged to the client's "Account" payment methods.
fun CartV2.getAccountPaymentTotal(): Double? {
    val paymentSources = totals?.details?.paymentSources ?: return null

    // associateBy keeps the last source for each paymentMethodId. Blank ids are filtered out
    // above, so the empty-string key is never produced.
    val methodAmounts = paymentSources
        .filter { !it.type.isNullOrEmpty() && !it.paymentMethodId.isNullOrEmpty() }
        .filter { it.type == "PaymentMethod" }
        .associateBy { it.paymentMethodId ?: "" }

    // Example: Account methods A and B with sources A=20.0 and B=-5.0 give 20.0, because
    // non-positive amounts count as zero.
    val total = referenceDetails
        ?.clientPaymentMethods
        ?.filter { it.type == "Account" }
        ?.sumOf { method ->
            val id = method.id ?: return@sumOf 0.0
            val amount = methodAmounts[id]?.amount
            if (amount != null && amount > 0.0) amount else 0.0
        }
        ?: return null

    // A total of zero becomes null, so callers cannot tell "no account payment" from "no data".
    return if (total > 0.0) total else null
}

fun CartV2.getGiftCardTotal(): Double? {
    val total = totals
        ?.details
        ?.paymentSources
        ?.filter { !it.type.isNullOrEmpty() && !it.paymentMethodId.isNullOrEmpty() }
        ?.filter { it.type == "GiftCard" }
        ?.sumOf { it.amount ?: 0.0 }
        ?: return null

    // Unlike the other totals, zero is kept and returned as 0.0. Only a negative sum becomes null.
    return total.takeIf { it >= 0.0 }
}

/**
 * Negative balances offset positive ones, so balances of 50.0 and -20.0 give 30.0. A sum of zero
 * or less gives null.
 */
fun CartV2.getAccountBalanceTotal(): Double? {
    val total = referenceDetails
        ?.clientPaymentMethods
        ?.filter { it.type == "Account" }
        ?.sumOf { it.accountDetail?.balance ?: 0.0 }
        ?: return null

    return if (total > 0.0) total else null
}

fun CartV2.hasAccountPaymentMethod(): Boolean {
    return selectedPaymentMethods.any { selectedPaymentMethod ->
        findSelectedPaymentMethod(selectedPaymentMethod)?.type == "Account"
    }
}

fun CartV2.hasPositiveTotal(): Boolean {
    // A missing totals or total counts as false.
    return totals?.total?.let { it > 0.0 } == true
}
