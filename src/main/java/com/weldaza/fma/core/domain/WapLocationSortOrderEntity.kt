/*
 * Lists the keys that location lists can be sorted by.
 */
package com.weldaza.fma.core.domain

/**
 * Fields locations can be sorted by.
 */
enum class WapLocationSortOrderEntity {
    NAME,
    STATE,
    COUNTRY
}
