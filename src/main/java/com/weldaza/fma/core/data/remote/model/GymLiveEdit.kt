package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * A gym's live-edit (metrics sign-up) button, as the server sends it.
 */
data class GymLiveEdit(
    @SerializedName("ButtonName") val buttonName: String? = null,
    @SerializedName("FitmetrixUrl") val fitmetrixUrl: String? = null,
)
