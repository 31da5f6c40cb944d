package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * A pass of a client as the API sends it. Dates come as ISO date-time text; any field may be
 * missing.
 *
 * @property sessionsRemaining how many visits of the pass are left
 * @property totalSessions how many visits the pass allows
 * @property programType the name of the program type the pass is for
 */
data class Pass(
    @SerializedName("id") val id: Long?,
    @SerializedName("productId") val productId: Long?,
    @SerializedName("name") val name: String?,
    @SerializedName("expirationDate") val expirationDate: String?,
    @SerializedName("activatedDate") val activatedDate: String?,
    @SerializedName("paymentDate") val paymentDate: String?,
    @SerializedName("isUnlimited") val isUnlimited: Boolean?,
    @SerializedName("sessionsRemaining") val sessionsRemaining: Int?,
    @SerializedName("totalSessions") val totalSessions: Int?,
    @SerializedName("programId") val programId: Int?,
    @SerializedName("programType") val programType: String?,
    @SerializedName("siteName") val siteName: String?,
    @SerializedName("siteId") val siteId: Long?,
    @SerializedName("clientId") val clientId: Long?,
)
