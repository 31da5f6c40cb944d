/*
 * Gives the redeem screen its single outgoing action, which carries no arguments.
 */
package com.weldaza.fma.views.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.weldaza.fma.R

/** Where the redeem screen goes, as actions of its destination in the main navigation graph. */
class PerkvilleRedeemSelectFragmentDirections private constructor() {
    /**
     * The constructor is private, so this factory is the only entry point.
     */
    companion object {
        /** A perk was redeemed: the member's vouchers, with the voucher it gave. */
        fun actionRedeemComplete(): NavDirections = ActionOnlyNavDirections(R.id.action_redeem_complete)
    }
}
