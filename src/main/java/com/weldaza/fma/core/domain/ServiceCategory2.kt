/*
 * Models buy-screen entries as either a named program category or the single autopay entry. Both
 * kinds are tied to a gym and a site.
 */
package com.weldaza.fma.core.domain

import com.mindbodyonline.domain.ProgramType

/**
 * A category of services a gym sells, as listed on the buy screen.
 */
sealed class ServiceCategory2 {
    /** The gym the category is listed for. */
    abstract val parentId: Long
    /**
     * Declared on the base type so code can read the site without checking which case it holds.
     */
    abstract val siteId: Long

    /**
     * imageUrl defaults to empty when the category has no picture.
     */
    data class ServiceCategoryEntry(
        val id: Long,
        override val parentId: Long,
        override val siteId: Long,
        val name: String,
        val type: ProgramType,
        val imageUrl: String = "",
    ) : ServiceCategory2()

    /** The entry that leads to the gym's autopay contracts. */
    data class AutoPayCategory(
        override val parentId: Long,
        override val siteId: Long,
    ) : ServiceCategory2()
}
