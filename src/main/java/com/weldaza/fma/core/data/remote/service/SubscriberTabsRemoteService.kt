/*
 * Fetches a site's Book tab pages through Retrofit and decodes them into the DTOs below.
 * SubscriberTabDto has no no-argument constructor, so Gson fills its fields reflectively and does
 * not enforce the non-null types: a page sent without a type still decodes, with null in type.
 */
package com.weldaza.fma.core.data.remote.service

import com.google.gson.annotations.SerializedName
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The Book tab pages a site lists for its clients (classes, appointments, enrollments and links),
 * each showing the programs (groups) it names.
 */
interface SubscriberTabsRemoteService {
    /**
     * siteId is a Long here, unlike the String site ids of the other services; includeConsumerTabs
     * goes out as the text "true" or "false".
     */
    @GET("subscribers/sites/{siteId}/tabs")
    suspend fun getSubscriberTabs(
        @Path("siteId") siteId: Long,
        @Query("includeConsumerTabs") includeConsumerTabs: Boolean,
    ): SubscriberTabsResponse
}

/**
 * Every parameter has a default, so Kotlin gives the class a no-argument constructor and a body
 * without "tabs" decodes to an empty list.
 */
data class SubscriberTabsResponse(@SerializedName("tabs") val tabs: List<SubscriberTabDto> = emptyList())

/**
 * One page: [type] is "classes", "appointments", "enrollments", "singleDayEnrollments" or "link"
 * ([data] then holds its address).
 */
data class SubscriberTabDto(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("type") val type: String,
    @SerializedName("sortOrder") val sortOrder: Int,
    @SerializedName("groupIds") val groupIds: List<Int>? = null,
    @SerializedName("data") val data: String? = null,
)
