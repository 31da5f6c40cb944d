/*
 * Turns a chosen catalog order into a comparator over entries, where each entry is an item or a
 * package. The private helpers read the item first and fall back to the package, so an entry with
 * neither sorts as an empty name at price zero.
 */
package com.weldaza.fma.model.enums

import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer
import java.math.BigDecimal

/**
 * The orders a site can list the services it sells in. [DEALS_FIRST] puts the entries sold below
 * their base price ahead of the others and leaves the rest to another order.
 */
enum class CatalogFeedItemPackageSortOrder {
    ALPHABETICALLY,
    PRICE_ASC,
    PRICE_DESC,
    DEALS_FIRST;

    /**
     * The comparator of this order; [then] breaks ties (for [DEALS_FIRST] it orders the deals and
     * the other entries among themselves).
     */
    @JvmOverloads
    fun getComparator(then: Comparator<CatalogItemOrPackageContainer>? = null): Comparator<CatalogItemOrPackageContainer> {
        val own: Comparator<CatalogItemOrPackageContainer> = when (this) {
            ALPHABETICALLY -> compareBy(String.CASE_INSENSITIVE_ORDER) { it.displayName() }
            PRICE_ASC -> compareBy { it.effectivePrice() }
            PRICE_DESC -> compareByDescending { it.effectivePrice() }
            // Deals get key 0 and everything else 1, so deals come first, and any two deals
            // compare equal unless then breaks the tie.
            DEALS_FIRST -> compareBy { if (it.isDeal()) 0 else 1 }
        }
        // Kotlin's then consults the tie-breaker only when own returns 0.
        return if (then == null) own else own.then(then)
    }
}

private fun CatalogItemOrPackageContainer.displayName(): String =
    item?.name ?: `package`?.name ?: ""

private fun CatalogItemOrPackageContainer.basePrice(): BigDecimal? =
    item?.price ?: `package`?.pricing?.basePrice

/** The price a client pays: the sale or discount price when there is one, else the base price. */
private fun CatalogItemOrPackageContainer.effectivePrice(): BigDecimal =
    (item?.let { it.salePrice ?: it.price } ?: `package`?.pricing?.let { it.discountPrice ?: it.basePrice })
        ?: BigDecimal.ZERO

/**
 * An entry without a base price is never a deal. An item priced 20 with a sale price of 15 is a
 * deal; since < uses compareTo, a sale price of 20.00 against 20 is not.
 */
private fun CatalogItemOrPackageContainer.isDeal(): Boolean {
    val base = basePrice() ?: return false
    return effectivePrice() < base
}
