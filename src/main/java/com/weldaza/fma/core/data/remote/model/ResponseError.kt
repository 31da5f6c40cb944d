package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON error body the API sends with a refused request: a numeric [errorCode] naming the
 * reason and a readable [message].
 */
data class ResponseError(
    @SerializedName(value = "errorCode", alternate = ["ErrorCode", "code", "Code"])
    val errorCode: Int = 0,
    @SerializedName(value = "message", alternate = ["Message"])
    val message: String? = null,
)
