package com.mindbodyonline.domain

import com.google.gson.annotations.SerializedName

/**
 * A site's liability release as the site API sends it.
 *
 * @property isRequireInConsumerMode true when clients booking through the app must accept it
 * @property text the release text (may hold HTML); null or blank when the site set none
 */
data class LiabilityRelease(
    @SerializedName("RequireInConsumerMode") val isRequireInConsumerMode: Boolean = false,
    @SerializedName("Text") val text: String? = null,
)
