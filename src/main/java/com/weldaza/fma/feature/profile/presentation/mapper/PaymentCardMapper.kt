/*
 * Converts saved payment methods into UI models: an account balance summary, a bank or credit card
 * row, or a gift card row. Each function accepts any PaymentMethod2 but throws
 * IllegalStateException for a subtype it does not handle, so callers must pick the matching
 * function.
 */
package com.weldaza.fma.feature.profile.presentation.mapper

import android.content.Context
import app.android.resolveColorAttr
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.PaymentMethod2
import com.weldaza.fma.core.domain.PaymentMethod2.BankCard
import com.weldaza.fma.core.domain.PaymentMethod2.CreditCard
import com.weldaza.fma.core.domain.PaymentMethod2.GiftCard2
import com.weldaza.fma.core.functional.CardTypes
import com.weldaza.fma.feature.profile.formatCardNumber
import com.weldaza.fma.feature.profile.presentation.AccountBalanceUiState
import com.weldaza.fma.feature.profile.presentation.CardItem
import com.mindbodyonline.connect.utils.time.FastDateFormat
import dates.isSameMonth
import java.util.Date
import java.util.Locale

internal fun PaymentMethod2.toSavedCard(context: Context): AccountBalanceUiState {
    check(this is PaymentMethod2.Account) { "Incorrect card type" }

    return AccountBalanceUiState(
        balance = balance.toPlainString(),
        label =  accountNumber.formatCardNumber(),
        color = accountNumber.let {
            // Accounts whose number CardTypes recognises as American Express take the theme's
            // secondary colour; all others take the primary colour.
            context.resolveColorAttr(
                when {
                    CardTypes.isAmericanExpress(it) -> R.attr.colorSecondary
                    else -> R.attr.colorPrimary
                }
            )
        }
    )
}

internal fun PaymentMethod2.toCardItem(context: Context): CardItem {
    // Only bank cards count as wallet items, and only they keep the delete control; credit cards
    // get hideDelete set to true.
    val isWallet = this is BankCard
    val brand: String
    val expirationDate: Date
    val lastFourDigits: String
    val holdName: String

    // Missing fields fall back to empty text, and a missing expiration date falls back to Date(0),
    // the epoch, so the formatting below never receives null.
    when (this) {
        is BankCard -> {
            brand = this.brand.orEmpty()
            expirationDate = this.expirationDate ?: Date(0)
            lastFourDigits = this.lastFourDigits.orEmpty()
            holdName = this.holderName.orEmpty()
        }

        is CreditCard -> {
            brand = this.brand.orEmpty()
            expirationDate = this.expirationDate ?: Date(0)
            lastFourDigits = this.lastFourDigits.orEmpty()
            holdName = ""
        }

        else -> error("Incorrect card type")
    }

    // Brand matching is exact and case-sensitive. Any other spelling, or an empty brand, gets the
    // generic icon and title.
    val brandIcon = when (brand) {
        "AmericanExpress" -> R.drawable.ic_american_express
        "Discover" -> R.drawable.ic_discover
        "MasterCard" -> R.drawable.ic_mastercard
        "Visa" -> R.drawable.ic_visa
        else -> R.drawable.ic_card
    }

    val brandTitle = when (brand) {
        "AmericanExpress" -> R.string.card_type_amex
        "Discover" -> R.string.card_type_discover
        "MasterCard" -> R.string.card_type_mastercard
        "Visa" -> R.string.card_type_visa
        else -> R.string.card_type_generic
    }

    // The unpadded month and four-digit year are formatted with Locale.US so isSameMonth receives
    // plain digits, e.g. a March expiry passes "3".
    val monthFms = FastDateFormat.getInstance("M", Locale.US)
    val monthAsString = monthFms.format(expirationDate)
    val yearFmv = FastDateFormat.getInstance("yyyy", Locale.US)
    val yearAsString = yearFmv.format(expirationDate)
    // A card flagged as expiring this month is both highlighted and given the will-expire wording.
    // The displayed MM/yyyy text uses the device locale.
    val isExpired = isSameMonth(
        monthAsString = monthAsString,
        yearAsString = yearAsString,
    )
    val expirationText = context.getString(
        when {
            isExpired -> R.string.payment_card_will_expire_this_month
            else -> R.string.payment_card_expire_on
        },
        FastDateFormat.getInstance("MM/yyyy", Locale.getDefault()).format(expirationDate)
    )

    val cardTitle = context.getString(brandTitle)

    return CardItem(
        iconRes = brandIcon,
        title = cardTitle,
        detail = lastFourDigits,
        status = expirationText,
        footer = holdName,
        secondaryText = "",
        isHighlighted = isExpired,
        hideDelete = !isWallet,
    )
}

internal fun PaymentMethod2.toGiftCardItem(context: Context): CardItem {
    // Gift cards show the formatted card number as secondary text and "#" plus the id in the
    // footer, and their delete control is always hidden.
    check(this is GiftCard2) { "Incorrect card type" }

    val formattedCardNumber = cardNumber.formatCardNumber()

    val giftCardTitle = context.getString(R.string.catalog_gift_card_title)
    val giftCardId = "#${id}"

    return CardItem(
        iconRes = R.drawable.ic_gift_card,
        title = giftCardTitle,
        detail = "",
        status = "",
        footer = giftCardId,
        secondaryText = formattedCardNumber,
        isHighlighted = false,
        hideDelete = true,
    )
}
