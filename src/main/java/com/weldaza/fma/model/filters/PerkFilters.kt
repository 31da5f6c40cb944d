package com.weldaza.fma.model.filters

import com.weldaza.fma.model.Perk

/** Which perks the perks screens leave out. */
object PerkFilters {

    /** True for a perk the program no longer offers (not active): it is dropped from the lists. */
    @JvmStatic
    fun filterValues(perk: Perk): Boolean = !perk.isActive
}
