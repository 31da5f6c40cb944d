/*
 * Lookups over a CartV2 and its referenceDetails. Items link by cartItemId to entries in
 * servicePricingOptions and servicePasses. Those entries list ids, which are then resolved against
 * the full pricingOptions and passes lists. A missing referenceDetails or a missing entry yields
 * null or an empty list, never an exception.
 */
package cart

import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.Items
import com.lorrenor.consplat.data.PassDetails
import com.lorrenor.consplat.data.PricingOption
import com.lorrenor.consplat.data.ServiceReference

/** The cart's items of [type] (an item type such as "AppointmentService"), in cart order. */
fun CartV2.getItemsByType(type: String): List<Items> = items.filter { it.itemType == type }

/** The service the cart's references describe under [serviceId], if any. */
fun CartV2.findServiceReferenceById(serviceId: String): ServiceReference? =
    referenceDetails?.serviceReferences?.firstOrNull { it.id == serviceId }

/** The name of the service booked by the cart item [cartItemId], if the cart knows it. */
fun CartV2.getItemDisplayNameById(cartItemId: String): String? =
    items.firstOrNull { it.cartItemId == cartItemId }?.appointmentServiceId
        ?.let { findServiceReferenceById(it)?.name }

/** The pricing options that can pay for the cart item [cartItemId]. */
fun CartV2.getPricingOptionsForCartItem(cartItemId: String): List<PricingOption> {
    // Only the first entry for the item is used, and orEmpty makes an unknown item give an empty
    // result.
    val ids = referenceDetails?.servicePricingOptions?.firstOrNull { it.cartItemId == cartItemId }?.pricingOptions.orEmpty()
    // Keeps the order of the reference list and drops listed ids that match no option. For
    // example, ids [b, a] over options [a, b, c] give [a, b].
    return referenceDetails?.pricingOptions.orEmpty().filter { option -> ids.any { it == option.id } }
}

/** The client's passes that can pay for the cart item [cartItemId]. */
fun CartV2.getPassesForCartItem(cartItemId: String): List<PassDetails> {
    val ids = referenceDetails?.servicePasses?.firstOrNull { it.cartItemId == cartItemId }?.passes.orEmpty()
    return referenceDetails?.passes.orEmpty().filter { pass -> ids.any { it == pass.id } }
}

/** The cheapest option that has a price; the first of equally priced ones. */
fun List<PricingOption>.getLowestPricedOption(): PricingOption? =
    filter { it.price != null }.minByOrNull { it.price!! }
