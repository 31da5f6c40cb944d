package com.weldaza.fma.views.widgets

import com.mindbodyonline.android.api.sales.model.pos.catalog.ContractItemMetadataTemplate
import com.weldaza.fma.Application

/**
 * What the contract fine print is built from: the formatted recurring [amount], the [promo] and
 * [autoPay] labels, the contract [template], and whether tax comes on top of the amount.
 */
class FinePrintInput(
    val amount: String,
    val promo: String,
    val template: ContractItemMetadataTemplate,
    val autoPay: String,
    val isTaxExcluded: Boolean,
) {
    /** The amount the fine print names. */
    val description: String get() = amount

    /** What is charged: the promo when a payment is free, else the autopay. */
    val name: String
        get() = if (template.isFirstPaymentFree == true || template.isLastPaymentFree == true) promo else autoPay

    /** Tax is added at the studio: the qualifier follows the name. */
    val showQualifier: Boolean get() = isTaxExcluded

    /** The selected studio's name. */
    val studioName: String
        get() = Application.getInstance().getCredentialsManager().getGymInfo()?.contact?.title.orEmpty()
}
