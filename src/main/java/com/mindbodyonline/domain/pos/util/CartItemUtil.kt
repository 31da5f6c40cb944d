/*
 * Helpers over point-of-sale models. One turns a catalog feed page into a mutable list. The others
 * decide whether a purchase charges anything once. The cart check is true as soon as the cart
 * holds any item, and only otherwise falls back to the package check.
 */
package com.mindbodyonline.domain.pos.util

import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogFeedResponse
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer
import com.mindbodyonline.android.api.sales.model.pos.packages.CatalogPackage

object CartItemUtil {

    /** The entries of a feed page as a list the caller may sort; none for a missing page. */
    @JvmStatic
    fun getListFromCatalogFeedResponse(response: CatalogFeedResponse?): MutableList<CatalogItemOrPackageContainer> =
        response?.items.orEmpty().filterNotNull().toMutableList()

    /**
     * True when [catalogPackage] has an item charged once, today: one that isn't a contract's
     * autopay item (its "ContractItem" template lacks IsAutoPayItem = True).
     */
    /** True when [cart] holds items beside [cartPackage]'s contract, or the contract has one-time items. */
    @JvmStatic
    fun hasOneTimeItems(cart: com.mindbodyonline.android.api.sales.model.pos.cart.Cart?, cartPackage: com.mindbodyonline.android.api.sales.model.pos.packages.CartPackage?): Boolean =
        cart?.items.orEmpty().isNotEmpty() || hasOneTimeItems(cartPackage?.catalogPackage)

    /**
     * An item counts as one-time unless its first "ContractItem" template has IsAutoPayItem equal
     * to "True", ignoring case. An item with no such template also counts as one-time. For
     * example, "true" marks an autopay item, while "False" or a missing value marks a one-time
     * item. A null or empty package gives false.
     */
    @JvmStatic
    fun hasOneTimeItems(catalogPackage: CatalogPackage?): Boolean =
        catalogPackage?.items.orEmpty().filterNotNull().any { item ->
            val template = item.templates.orEmpty().firstOrNull { it?.name == "ContractItem" }
            !"True".equals(template?.getMetadataValue("IsAutoPayItem"), ignoreCase = true)
        }
}
