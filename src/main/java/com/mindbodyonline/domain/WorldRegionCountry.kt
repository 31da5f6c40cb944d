package com.mindbodyonline.domain

import com.google.gson.annotations.SerializedName

/** A country a billing address can be in: its name, its code and whether it has states. */
class WorldRegionCountry(
    @SerializedName("Name") val name: String? = null,
    @SerializedName("Code") val code: String? = null,
    @SerializedName("HasProvinces") val hasProvinces: Boolean = false,
    @SerializedName("Id") val id: Int = 0,
    @SerializedName("PhoneCode") val phoneCode: String? = null,
) {
    /** The name, as the card form's country list shows it. */
    override fun toString(): String = name.orEmpty()
}
