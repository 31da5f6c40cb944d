/*
 * Lists the keys that subscriber tab lists can be sorted by.
 */
package com.weldaza.fma.core.domain

/**
 * Fields subscriber tabs can be sorted by.
 */
enum class SubscriberTabSortOrderEntity {
    ID,
    NAME,
    SORT_ORDER
}
