/*
 * Declares one suspending Retrofit GET; gymId 42, for example, requests gyms/42/serviceCategories
 * relative to the base URL.
 */
package com.weldaza.fma.feature.buy.data

import com.weldaza.fma.core.data.remote.model.GetServiceCategoryResponse
import retrofit2.http.GET
import retrofit2.http.Path

/** The buy categories of a gym, on the app's API host. */
interface ServiceCategoryService {
    @GET("gyms/{gymId}/serviceCategories")
    suspend fun getServiceCategories(@Path("gymId") gymId: Long): GetServiceCategoryResponse
}
