/*
 * A plain response model: every field is nullable with a null default, so an absent key stays
 * null.
 */
package com.weldaza.fma.core.data.remote.model

/**
 * The service categories a gym sells online, and whether it also sells autopay contracts.
 */
data class GetServiceCategoryResponse(
    val siteId: Long? = null,
    val categories: List<Category>? = null,
    val hasAutoPays: Boolean? = null,
) {
    /**
     * One entry of categories, with its livestream flags.
     */
    data class Category(
        val id: Int? = null,
        val name: String? = null,
        val type: String? = null,
        val livestreamEnabled: Boolean? = null,
        val lorrenorLivestreamEnabled: Boolean? = null,
    )
}
