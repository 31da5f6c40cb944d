/*
 * Carries the arguments of the perks list screens in a Bundle. toBundle writes the perks as a
 * Parcelable array and the balance entity as a Serializable. fromBundle reads them back with the
 * same keys. PerkvillePerksFragmentArgs reads the same bundle shape through fromBundle and keeps
 * only the perks.
 */
package com.weldaza.fma.views.fragments

import android.os.Bundle
import androidx.navigation.NavArgs
import com.weldaza.fma.model.PKVEntity
import com.weldaza.fma.model.Perk

/** What the perks list screens are opened with: the perks and, for redeeming, the member's balance. */
class PerkvilleRedeemFragmentArgs(
    val perks: Array<Perk>,
    val entity: PKVEntity? = null,
) : NavArgs {

    /**
     * Must stay in step with fromBundle, because both sides depend on the PERKS and ENTITY keys
     * and on the put and get types matching.
     */
    fun toBundle(): Bundle = Bundle().apply {
        putParcelableArray(PERKS, perks)
        putSerializable(ENTITY, entity)
    }

    companion object {
        private const val PERKS = "perks"
        private const val ENTITY = "entity"

        @JvmStatic
        fun fromBundle(bundle: Bundle): PerkvilleRedeemFragmentArgs {
            // The class loader must be set before the array is read, or unparcelling Perk can fail
            // to find the class.
            bundle.classLoader = Perk::class.java.classLoader
            // getParcelableArray returns an Array<Parcelable>, which cannot be cast to Array<Perk>
            // as a whole. Each element is cast and the array is rebuilt. A missing key throws, so
            // every navigation to these screens must supply perks.
            val perks = bundle.getParcelableArray(PERKS)?.map { it as Perk }?.toTypedArray()
                ?: throw IllegalArgumentException("Argument \"perks\" is missing")
            // An absent entity reads back as null, which is what the earn screen's action
            // produces.
            return PerkvilleRedeemFragmentArgs(perks, bundle.getSerializable(ENTITY) as PKVEntity?)
        }
    }
}

/** What the perks list screen is opened with: the perks (in the same bundle shape as the redeem screen's). */
class PerkvillePerksFragmentArgs(val perks: Array<Perk>) : NavArgs {
    /**
     * Delegates to the redeem args, so a bundle without perks throws the same
     * IllegalArgumentException here.
     */
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PerkvillePerksFragmentArgs =
            PerkvillePerksFragmentArgs(PerkvilleRedeemFragmentArgs.fromBundle(bundle).perks)
    }
}
