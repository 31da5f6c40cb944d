/*
 * Holds the row models for the passes list: a sealed row type that places each row in the active
 * or inactive section, plus plain display models for pass rows and a toggle. The display models
 * add properties that return the same strings under other names.
 */
package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.core.domain.Pass2

/** A row of the client's passes list: one pass, or the row shown when there is none. */
sealed class PassState {

    /** Whether the row belongs under the active memberships. */
    abstract fun isActive(): Boolean

    data class PassStateItem(val pass: Pass2) : PassState() {
        /**
         * The section follows the pass's own active flag.
         */
        override fun isActive(): Boolean = pass.isActive
    }

    /** No pass to show: the row offers to buy one, under the active memberships. */
    object EmptyPassState : PassState() {
        /**
         * The empty row always counts as active, so the offer to buy a pass sits under the active
         * memberships.
         */
        override fun isActive(): Boolean = true
    }
}

/**
 * An active pass as its row shows it: the pass [name], the [detailText] with its expiry and how
 * many visits of it are used ([passesAvailable]).
 */
data class ActivePassItem(
    val name: String,
    val detailText: String,
    val passesAvailable: String,
) {
    /** The same as [name]. */
    val title: String get() = name

    /** The same as [passesAvailable]. */
    val expiringDaysText: String get() = passesAvailable

    /** The same as [detailText]. */
    val expiringText: String get() = detailText
}

/** An inactive pass as its row shows it: the pass [name] and the [detail] of what it allowed. */
data class InactivePassItem(
    val name: String,
    val detail: String,
) {
    /** The same as [name]. */
    val title: String get() = name

    /** The same as [detail]. */
    val remainingText: String get() = detail
}

/** An on/off setting as the profile shows it. */
data class ToggleState(val isOn: Boolean)
