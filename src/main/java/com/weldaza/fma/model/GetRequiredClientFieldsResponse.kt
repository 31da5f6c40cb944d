package com.weldaza.fma.model

import com.google.gson.annotations.SerializedName

/**
 * The profile fields a site requires of its clients, by field name (e.g. "City", "BirthDate").
 */
data class GetRequiredClientFieldsResponse(
    @SerializedName("RequiredClientFields") val requiredClientFields: List<String>?,
)
