/*
 * The keys a countries list can be sorted by: ID or NAME.
 */
package com.weldaza.fma.core.domain

/**
 * Fields countries can be sorted by.
 */
enum class CountriesSortOrderEntity {
    ID,
    NAME,
}
