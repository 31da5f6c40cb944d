package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * One setting of a site, as the server sends it: its [name], its [value] and the server's name of
 * the value's type ([valueType], e.g. "String", "Boolean" or "Int32").
 */
data class SiteSetting<T>(
    @SerializedName("Name") val name: String? = null,
    @SerializedName("Value") val value: T? = null,
    @SerializedName("ValueType") val valueType: String? = null,
)
