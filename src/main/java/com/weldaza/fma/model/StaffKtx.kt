@file:JvmName("StaffKtxKt")

package com.weldaza.fma.model

/** First and last name when known, else the display name; empty when neither is. */
fun Staff.fullName(): String =
    listOfNotNull(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ").ifBlank { name.orEmpty() }
