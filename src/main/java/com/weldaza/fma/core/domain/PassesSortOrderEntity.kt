/*
 * The keys passes can be sorted by: id, expiry, payment date or status.
 */
package com.weldaza.fma.core.domain

/**
 * Fields passes can be sorted by.
 */
enum class PassesSortOrderEntity {
    ID,
    EXPIRATION_DATE,
    PAYMENT_DATE,
    STATUS,
}
