/*
 * Purchase history has one sort key, the sale date.
 */
package com.weldaza.fma.core.domain

/**
 * Fields purchase history can be sorted by.
 */
enum class PurchaseHistorySortOrderEntity {
    SALE_DATE
}
