package com.weldaza.fma.views.viewmodels

import com.mindbodyonline.android.api.sales.model.pos.ITemplatedItem
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItem
import com.mindbodyonline.android.api.sales.model.pos.packages.CatalogPackage
import json.JsonParser2

/**
 * Returns null for ConsPlatIntializer and whenever the JSON string fails to parse, so callers must
 * handle a missing item.
 */
fun PurchaseInitializer.resolveCatalogItem(): Any? {
    var item: ITemplatedItem? = null
    try {
        when (this) {
            is PurchaseInitializer.CatalogItemInitializer -> item = JsonParser2.fromJson(catalogItem, CatalogItem::class.java)
            is PurchaseInitializer.PackageIntializer -> item = JsonParser2.fromJson(catalogPackage, CatalogPackage::class.java)
            else -> {}
        }
    } catch (exception: Exception) {
        // a parse failure leaves the item null
    }
    return item
}
