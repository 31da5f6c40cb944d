/*
 * Models add-to-cart requests as a sealed hierarchy, so a `when` over them can be exhaustive.
 * Connect variants are scoped by site ID and an optional user ID, and ConsPlat variants by
 * pricing-option IDs.
 */
package app.checkout

import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItem

sealed class CartItemRequest {

    data class ConnectAddItemRequest(
        val siteId: Int,
        val userId: String?,
        val catalogItem: CatalogItem
    ) : CartItemRequest()

    data class ConnectAddItemByProductId(
        val siteId: Int,
        val userId: String?,
        val productId: Int,
        val quantity: Int?
    ) : CartItemRequest()

    /**
     * Quantity is required here, unlike in ConnectAddItemByProductId, where it may be null.
     */
    data class ConsPlatPricingOptionRequest(
        val pricingOptionId: String,
        val quantity: Int,
        val cartItemStandardId: String? = null,
    ) : CartItemRequest()

    data class ConstPlatAddOnRequest(
        val data: ConsPlatAppointment,
        val addOnPricing: Map<String, ConsPlatPricingOptionRequest>?,
    ) : CartItemRequest()
}
