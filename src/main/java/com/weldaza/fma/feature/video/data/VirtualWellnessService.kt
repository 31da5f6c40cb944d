/*
 * Declares the Retrofit endpoints of the on-demand video API and the Gson shapes of its replies.
 * Retrofit builds the implementation from these annotations, and each call is a suspending request
 * whose JSON is mapped field by field through the @SerializedName keys. Every field of the reply
 * types is nullable and defaults to null. A reply that lacks a key still parses, so callers must
 * check each value before using it.
 */
package com.weldaza.fma.feature.video.data

import com.google.gson.annotations.SerializedName
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The on-demand video API. A refused or failed call throws. */
interface VirtualWellnessService {
    @GET("virtual-wellness/videos/{videoId}")
    suspend fun getVideo(@Path("videoId") videoId: String): VideoResponse

    /** One page (0-based) of the video categories, each with its videos. */
    @GET("virtual-wellness/categories")
    suspend fun getCategories(@Query("page") page: Int, @Query("pageSize") pageSize: Int): List<VideoCategoryResponse>

    /** One category with all its videos. */
    @GET("virtual-wellness/categories/{categoryId}/videos")
    suspend fun getCategory(@Path("categoryId") categoryId: String): VideoCategoryResponse

    /** The studio's newest videos. */
    @GET("virtual-wellness/new-videos")
    suspend fun getNewVideos(): List<VideoResponse>
}

/** A video category as the API sends it, with its videos. */
data class VideoCategoryResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("videos") val videos: List<VideoResponse>? = null,
)

/** A video as the API sends it. */
data class VideoResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("instructorName") val instructorName: String? = null,
    @SerializedName("durationInSeconds") val durationInSeconds: Long? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("playbackUrl") val playbackUrl: String? = null,
    @SerializedName("categoryName") val categoryName: String? = null,
)
