package com.weldaza.fma.feature.profile.presentation

/** A purchase row of the wallet: what was bought, when, and what it cost. */
data class AddressItem(
    val title: String,
    val value: String,
    val action: String,
)
