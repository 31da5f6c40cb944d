package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/** The scopes an access token was granted, the only claim read from its payload. */
data class ScopeOnlyPayload(
    @SerializedName("scope") val scope: List<String> = emptyList(),
)
