package com.weldaza.fma.views.checkout

import androidx.annotation.StringRes
import androidx.compose.ui.text.AnnotatedString
import com.weldaza.fma.R

/**
 * State of the checkout call-to-action button and its fine print
 * @param finePrint Fine print text shown with the CTA button
 * @param buttonLabel String resource ID for the button label
 * @param ctaEnabled Whether the CTA button is enabled
 */
data class CtaState(
    val finePrint: String?,
    val isError: Boolean = false,
    @StringRes val buttonLabel: Int = R.string.button_buy,
    val ctaEnabled: Boolean = true,
    val formattedFinePrint: AnnotatedString? = null,
)
