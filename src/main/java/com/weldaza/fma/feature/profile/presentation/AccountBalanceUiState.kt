package com.weldaza.fma.feature.profile.presentation

import androidx.annotation.ColorInt

/** The account balance row of the wallet: the account's label and its balance in [color]. */
data class AccountBalanceUiState(
    val label: String,
    val balance: String,
    @ColorInt val color: Int,
)
