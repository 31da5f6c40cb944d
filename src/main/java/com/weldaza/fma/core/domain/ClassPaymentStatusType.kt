/*
 * A two-way flag: the booking is covered, or it must be bought first.
 */
package com.weldaza.fma.core.domain

/**
 * Whether booking a class is covered by what the client holds ([Paid]) or needs a purchase first
 * ([PaymentRequired]).
 */
enum class ClassPaymentStatusType {
    Paid,
    PaymentRequired,
}
