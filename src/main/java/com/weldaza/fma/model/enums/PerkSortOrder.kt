package com.weldaza.fma.model.enums

import com.weldaza.fma.model.Perk

/** Orders of a perk list by points. */
enum class PerkSortOrder(val comparator: Comparator<Perk>) {
    POINT_ASC(compareBy { it.points }),
    POINT_DESC(compareByDescending { it.points }),
}
