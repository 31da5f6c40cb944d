/*
 * Holds a redeemed perk's voucher and derives two values from its raw strings: an expiry Date and
 * whether it is unused. expireDate parses expiresOn on every read and throws
 * DateTimeParseException when the string is not an ISO date.
 */
package com.weldaza.fma.model

import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

/** A voucher the member got for a redeemed perk: its code, where it is used and until when. */
class PKVVoucher(
    val voucherCode: String,
    val perkTitle: String,
    val locationName: String?,
    /** ISO date the voucher expires on, e.g. "2027-01-31". */
    val expiresOn: String,
    /** "unused" until the studio takes the voucher, then "used". */
    val voucherStatus: String?,
    val finePrint: String?,
) {
    /** Start of the expiry day in this device's zone. */
    val expireDate: Date
        get() = Date.from(LocalDate.parse(expiresOn).atStartOfDay(ZoneId.systemDefault()).toInstant())

    /**
     * Both a null status and "used" give false.
     */
    val isUnused: Boolean
        get() = voucherStatus == UNUSED

    companion object {
        const val UNUSED = "unused"
    }
}
