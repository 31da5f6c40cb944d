/*
 * Builds a three-level tree of spinner entries from gyms: countries, each holding its states, each
 * holding gym entries whose data is the gym itself. SelectionItems is a read-only list that
 * delegates every List call to the wrapped list, so the entries can be indexed and iterated
 * directly. Country and state entries carry their own name as data, which marks them as real
 * choices rather than hint rows.
 */
package com.weldaza.fma.views.widgets

import com.weldaza.fma.core.domain.WapLocationEntity

/**
 * One entry of a [SmartSpinner]: the text it shows, the value it stands for (null for a hint row)
 * and the entries the next spinner offers once it is chosen.
 */
class SelectionItem(
    val label: String,
    val data: Any?,
    val children: SelectionItems = SelectionItems(emptyList()),
) {
    /**
     * ArrayAdapter shows each entry's toString, so this is the text of the spinner row.
     */
    override fun toString(): String = label
}

/**
 * The entries of one [SmartSpinner], each holding those of the next.
 */
class SelectionItems(private val items: List<SelectionItem>) : List<SelectionItem> by items {

    /**
     * toSortedMap uses natural String order, which is case-sensitive: "Zambia" sorts before
     * "austria". sortedBy is stable, so gyms with the same name keep their input order.
     */
    companion object {
        /**
         * The gyms grouped by country, then by state (region), then the gyms themselves, each
         * level in alphabetical order.
         */
        fun create(gyms: List<WapLocationEntity>): SelectionItems = SelectionItems(
            gyms.groupBy { it.country }.toSortedMap().map { (country, inCountry) ->
                SelectionItem(
                    label = country,
                    data = country,
                    children = SelectionItems(
                        inCountry.groupBy { it.state }.toSortedMap().map { (state, inState) ->
                            SelectionItem(
                                label = state,
                                data = state,
                                children = SelectionItems(
                                    inState.sortedBy { it.locationName }.map { SelectionItem(it.locationName, it) },
                                ),
                            )
                        },
                    ),
                )
            },
        )
    }
}
