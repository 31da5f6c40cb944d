package com.mindbodyonline.domain.pos.util

import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogFeedResponse
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer

object CartItemUtil {

    /** The entries of a feed page as a list the caller may sort; none for a missing page. */
    @JvmStatic
    fun getListFromCatalogFeedResponse(response: CatalogFeedResponse?): MutableList<CatalogItemOrPackageContainer> =
        response?.items.orEmpty().filterNotNull().toMutableList()
}
