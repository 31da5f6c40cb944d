package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * An extra link a gym lists, as the server sends it.
 */
data class ExtraLink(
    @SerializedName("Label") val label: String? = null,
    @SerializedName("Url") val url: String? = null,
)
