/*
 * The keys saved payment methods can be sorted by: TYPE or STUDIO_NAME.
 */
package com.weldaza.fma.core.domain

/**
 * Fields saved payment methods can be sorted by.
 */
enum class PaymentMethodSortOrderEntity {
    TYPE,
    STUDIO_NAME,
}
