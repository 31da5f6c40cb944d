/*
 * Maps the gym's services sort order string to the catalog sort order; any value other than
 * alphabetically or price_desc, null included, gives PRICE_ASC.
 */
package app.mapper

import com.weldaza.fma.core.data.remote.model.GymSettings
import com.weldaza.fma.model.enums.CatalogFeedItemPackageSortOrder

fun GymSettings.toSortOrder(): CatalogFeedItemPackageSortOrder {
    return when (servicesSortOrder) {
        "alphabetically" -> CatalogFeedItemPackageSortOrder.ALPHABETICALLY
        "price_desc" -> CatalogFeedItemPackageSortOrder.PRICE_DESC
        "price_asc" -> CatalogFeedItemPackageSortOrder.PRICE_ASC
        else -> CatalogFeedItemPackageSortOrder.PRICE_ASC
    }
}
