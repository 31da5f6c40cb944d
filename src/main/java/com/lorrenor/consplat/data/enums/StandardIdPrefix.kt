/*
 * Prefixes of standard ids, each ending in a dash before the id.
 */
package com.lorrenor.consplat.data.enums

/** The start of a standard id that tells what it names: a pricing option to buy, or a client's pass. */
enum class StandardIdPrefix(val value: String) {
    PURCHASE_OPTION("po-"),
    PASS("pass-"),
}
