/*
 * Lists the two keys that service category lists can be sorted by.
 */
package com.weldaza.fma.core.domain

/**
 * Fields service categories can be sorted by.
 */
enum class ServiceCategorySortOrderEntity {
    NAME,
    TYPE
}
