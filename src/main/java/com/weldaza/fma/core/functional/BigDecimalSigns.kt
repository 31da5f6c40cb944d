package com.weldaza.fma.core.functional

import java.math.BigDecimal

/** True for 0 and any amount below it (a used-up balance). */
fun BigDecimal.isZeroOrNegative(): Boolean = signum() <= 0
