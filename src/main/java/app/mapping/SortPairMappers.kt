/*
 * Translates domain sort options into the (column, ascending) pairs that the cache sort queries
 * take, for locations, purchase history and payment methods. Each when is exhaustive over its
 * enum, so adding an enum option without giving it a column fails to compile.
 */
package app.mapping

import com.weldaza.fma.core.domain.PaymentMethodSortOrderEntity
import com.weldaza.fma.core.domain.PurchaseHistorySortOrderEntity
import com.weldaza.fma.core.domain.WapLocationSortOrderEntity

/**
 * Maps a location sort option to a (column, ascending) pair of the cached locations table.
 */
fun WapLocationSortOrderEntity.toWapLocationSortPair(isAscending: Boolean): Pair<String, Boolean> =
    when (this) {
        // Each string must match a column name in the cached table; the direction flag passes
        // through unchanged.
        WapLocationSortOrderEntity.NAME -> "location_name" to isAscending
        WapLocationSortOrderEntity.STATE -> "state" to isAscending
        WapLocationSortOrderEntity.COUNTRY -> "country" to isAscending
    }

/**
 * Maps a purchase history sort option to a (column, ascending) pair of the cached purchase history
 * table; the sale date is stored in its "date" column.
 */
fun PurchaseHistorySortOrderEntity.toPurchaseHistorySortPair(isAscending: Boolean): Pair<String, Boolean> =
    when (this) {
        // This is the only purchase history option, so every such sort orders by the date column.
        PurchaseHistorySortOrderEntity.SALE_DATE -> "date" to isAscending
    }

/**
 * Maps a payment method sort option to a (column, ascending) pair of the cached payment methods
 * table.
 */
fun PaymentMethodSortOrderEntity.toPaymentMethodSortPair(isAscending: Boolean): Pair<String, Boolean> =
    when (this) {
        // For example, TYPE with false gives ("type", false), a descending sort on the type
        // column.
        PaymentMethodSortOrderEntity.TYPE -> "type" to isAscending
        PaymentMethodSortOrderEntity.STUDIO_NAME -> "studio_name" to isAscending
    }
