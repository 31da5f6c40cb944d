/*
 * Holds one promotions-list entry whose nested details may be null, as may every field in them, so
 * readers must check each level.
 */
package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * One entry of the promotions list; the promotion itself is nested and may be missing.
 */
data class PromoEntity(
    @SerializedName("promo") val promo: PromoDetails?,
) {
    /**
     * Every field is nullable, so a promotion may arrive with no title, address or link.
     */
    data class PromoDetails(
        @SerializedName("title") val title: String?,
        @SerializedName("fullUrl") val fullUrl: String?,
        @SerializedName("link") val link: String?,
        @SerializedName("number") val number: Int?,
    )
}
