package com.weldaza.fma.feature.profile.presentation

import androidx.annotation.DrawableRes

/**
 * A card row of the wallet: the brand icon and title, the card's digits, its holder, and either a
 * secondary text (gift cards, which cannot be deleted here) or the delete icon.
 *
 * @property status the expiry line; [isHighlighted] marks a card that expires this month
 */
data class CardItem(
    @DrawableRes val iconRes: Int,
    val title: String,
    val detail: String,
    val secondaryText: String,
    val footer: String,
    val status: String,
    val isHighlighted: Boolean,
    val hideDelete: Boolean,
)
