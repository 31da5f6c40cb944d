/*
 * Builds the NavDirections that the perks main screen navigates with. The three perk list actions
 * share PerksAction, which packs the perks and an optional balance entity into the argument bundle
 * that PerkvilleRedeemFragmentArgs defines. The vouchers and register actions carry no arguments,
 * so they use ActionOnlyNavDirections.
 */
package com.weldaza.fma.views.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.weldaza.fma.R
import com.weldaza.fma.model.PKVEntity
import com.weldaza.fma.model.Perk

/** The screens the perks program's main screen opens, as actions of its destination in the main navigation graph. */
class PerkvilleMainFragmentDirections private constructor() {

    /**
     * One class serves every action whose target reads PerkvilleRedeemFragmentArgs, so those
     * screens all share one bundle shape. Only the action id and the presence of an entity differ
     * between them.
     */
    private class PerksAction(
        override val actionId: Int,
        private val perks: Array<Perk>,
        private val entity: PKVEntity? = null,
    ) : NavDirections {
        /**
         * A fresh Bundle is built each time the navigation component asks for it. A null entity is
         * stored as a null serializable, not left out.
         */
        override val arguments
            get() = PerkvilleRedeemFragmentArgs(perks, entity).toBundle()
    }

    /**
     * The constructor is private, so these factories are the only way to build the directions.
     */
    companion object {
        /** The perks list: what earns points and what points buy. */
        fun actionPerkvilleRootToPerkvilleEarnSelect(perks: Array<Perk>): NavDirections =
            PerksAction(R.id.action_perkvilleRoot_to_perkvilleEarnSelect, perks)

        /** The perks to redeem, with the member's balance (the main screen's redeem button). */
        fun actionPerkvilleRootToPerkvilleRedeemSelect(perks: Array<Perk>, entity: PKVEntity?): NavDirections =
            PerksAction(R.id.action_perkvilleRoot_to_perkvilleRedeemSelect, perks, entity)

        /** The perks to redeem, with the member's balance (the main screen's action button). */
        fun actionPerkvilleRootToPerkvilleHistory(perks: Array<Perk>, entity: PKVEntity?): NavDirections =
            PerksAction(R.id.action_perkvilleRoot_to_perkvilleHistory, perks, entity)

        /**
         * The vouchers screen gets no perks or balance, so it must load whatever it shows by
         * itself.
         */
        fun actionPerkvilleRootToPerkvilleVouchers(): NavDirections =
            ActionOnlyNavDirections(R.id.action_perkvilleRoot_to_perkvilleVouchers)

        /** Joining the program, for a member who is not in it. */
        fun actionPerkvilleRootToPerkvilleRegister(): NavDirections =
            ActionOnlyNavDirections(R.id.action_perkvilleRoot_to_perkvilleRegister)
    }
}
