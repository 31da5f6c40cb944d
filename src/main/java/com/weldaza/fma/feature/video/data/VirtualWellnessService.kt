package com.weldaza.fma.feature.video.data

import com.google.gson.annotations.SerializedName
import retrofit2.http.GET
import retrofit2.http.Path

/** The on-demand video API. A refused or failed call throws. */
interface VirtualWellnessService {
    @GET("virtual-wellness/videos/{videoId}")
    suspend fun getVideo(@Path("videoId") videoId: String): VideoResponse
}

/** A video as the API sends it. */
data class VideoResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("instructorName") val instructorName: String? = null,
    @SerializedName("durationInSeconds") val durationInSeconds: Long? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("playbackUrl") val playbackUrl: String? = null,
)
