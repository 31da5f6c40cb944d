package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * A video of a gym's video module, as the server sends it.
 */
data class VideoModuleData(
    @SerializedName("VideoId") val videoId: String? = null,
    @SerializedName("ImageUrl") val imageUrl: String? = null,
    @SerializedName("Difficulty") val difficulty: String? = null,
    @SerializedName("Title") val title: String? = null,
    @SerializedName("InstructorName") val instructorName: String? = null,
    @SerializedName("CategoryName") val categoryName: String? = null,
    @SerializedName("DurationInSeconds") val durationInSeconds: Long? = null,
)
