package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName
import com.weldaza.fma.model.WapGlobalSettings

/**
 * The answer of the user check: whether the app is enabled for the owner, the state of the app
 * version in use ("active", "deprecated" or "obsolete") and the owner's global settings.
 */
data class CheckUser(
    @SerializedName("enabled") val enabled: Boolean = false,
    @SerializedName("versionState") val versionState: String? = null,
    @SerializedName("settings") val settings: WapGlobalSettings? = null,
)
