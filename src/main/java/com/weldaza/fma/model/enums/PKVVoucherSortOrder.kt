package com.weldaza.fma.model.enums

import com.weldaza.fma.model.PKVVoucher

/** Orders of a voucher list. */
enum class PKVVoucherSortOrder(val comparator: Comparator<PKVVoucher>) {
    /** The voucher that expires first comes first. */
    EXP_DATE_ASC(compareBy { it.expiresOn }),
}
