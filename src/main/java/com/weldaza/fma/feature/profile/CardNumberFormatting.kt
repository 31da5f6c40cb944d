package com.weldaza.fma.feature.profile

import java.math.BigDecimal

/**
 * Groups a card or account number in blocks of four, as printed on cards: "4111111111111111"
 * gives "4111 1111 1111 1111". Spaces already in the number are dropped first.
 */
fun String.formatCardNumber(): String = filterNot { it.isWhitespace() }.chunked(4).joinToString(" ")

/** The plain digits of the amount grouped the same way as card numbers. */
fun BigDecimal.formatCardNumber(): String = toPlainString().formatCardNumber()
