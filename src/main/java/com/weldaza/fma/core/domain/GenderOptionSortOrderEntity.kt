/*
 * The keys gender options can be sorted by: ID or NAME.
 */
package com.weldaza.fma.core.domain

/**
 * Fields gender options can be sorted by.
 */
enum class GenderOptionSortOrderEntity {
    ID,
    NAME,
}
