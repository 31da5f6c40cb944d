/*
 * Describes each checkout alert as a subclass whose texts are resolved from the given context
 * whenever they are read. This lets CustomAlertDialog build any alert from the same few
 * properties. Subclasses override only what differs: by default, the confirm button says OK and no
 * cancel button shows.
 */
package com.weldaza.fma.core.compose

import android.content.Context
import com.weldaza.fma.R

/** The alerts [CustomAlertDialog] shows: the texts of each, read in [context]. */
sealed class AlertActions(val context: Context) {
    /**
     * These are nullable so that FeeInfo can pass through whatever texts it is given.
     */
    abstract val title: String?
    abstract val message: String?
    open val confirmText: String get() = context.getString(android.R.string.ok)

    /** Whether a cancel button shows beside the confirm one. */
    open val hasCancel: Boolean get() = false

    /** The client left the payment provider's page without paying. */
    class Cancelled(context: Context) : AlertActions(context) {
        override val title: String get() = context.getString(R.string.hco_payment_cancelled_title)
        override val message: String get() = context.getString(R.string.hco_payment_cancelled_message)
    }

    /** What a service fee is for. */
    class FeeInfo(context: Context, override val title: String?, override val message: String?) : AlertActions(context)

    /** A discounted contract: the discount covers today only, later payments are at full price. */
    class DiscountWarning(context: Context) : AlertActions(context) {
        override val title: String get() = context.getString(R.string.hco_discount_warning_title)
        override val message: String get() = context.getString(R.string.hco_discount_warning_message)
        /**
         * This is the only alert with two buttons: continue and cancel.
         */
        override val confirmText: String get() = context.getString(R.string.hco_continue)
        override val hasCancel: Boolean get() = true
    }

    /** A contract is paid by card: its autopays need one. */
    class ContractAlert(context: Context) : AlertActions(context) {
        /**
         * With no title, the dialog shows only the message.
         */
        override val title: String? get() = null
        override val message: String get() = context.getString(R.string.hco_add_card_contract_message)
    }
}
