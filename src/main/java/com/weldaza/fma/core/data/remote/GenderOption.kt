/*
 * Gson maps the capitalized JSON keys Id, Name, IsActive and IsSystem onto these properties.
 */
package com.weldaza.fma.core.data.remote

import com.google.gson.annotations.SerializedName

data class GenderOption(
    @SerializedName("Id")
    val id: Int,
    @SerializedName("Name")
    val name: String,
    @SerializedName("IsActive")
    val isActive: Boolean,
    @SerializedName("IsSystem")
    val isSystem: Boolean
)
