/*
 * A one-method interface that turns a contract template into display text for its renewal date;
 * implementations choose the format.
 */
package com.weldaza.fma.views.widgets

import com.mindbodyonline.android.api.sales.model.pos.catalog.ContractItemMetadataTemplate

/** Formats a contract's renewal date for the fine print and the contract summary. */
interface FinePrintFormatter {
    fun formatRenewalDate(contract: ContractItemMetadataTemplate): String
}
