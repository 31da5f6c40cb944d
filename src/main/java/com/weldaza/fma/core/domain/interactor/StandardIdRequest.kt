package com.weldaza.fma.core.domain.interactor

import com.lorrenor.consplat.data.StandardIdSourceKeys

/**
 * Asks for the standard id of an item of a site.
 *
 * @property siteId the site's id in decimal form
 * @property id the item's id at the site
 * @property sourceKey what kind of item [id] names
 */
data class StandardIdRequest(
    val siteId: String,
    val id: String,
    val sourceKey: StandardIdSourceKeys,
)
