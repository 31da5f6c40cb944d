/*
 * The keys provinces can be sorted by: ID or NAME.
 */
package com.weldaza.fma.core.domain

/**
 * Fields provinces can be sorted by.
 */
enum class ProvincesSortOrderEntity {
    ID,
    NAME,
}
