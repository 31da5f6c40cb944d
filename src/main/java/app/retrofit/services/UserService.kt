/*
 * Retrofit endpoints for a user's subscriber profile, enrollment booking and purchase history.
 * Every call sends the site as a siteId header and returns a Response for the caller to check.
 */
package app.retrofit.services

import com.mindbodyonline.connect.api.model.BookEnrollmentBody
import com.mindbodyonline.connect.api.model.GetPurchaseHistoryResponse
import com.mindbodyonline.connect.api.model.UserProfile
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.Date

interface UserService {
    @PUT("User/{userId}/Subscriber/{subscriberid}")
    suspend fun updateSubscriber(
        @Body body: UserProfile,
        @Header("siteId") siteId: String,
        @Path("subscriberid") subscriberId: String,
        @Path("userId") userId: String
    ): Response<Unit>

    @POST("User/{userId}/Enrollments")
    suspend fun bookEnrollment(
        @Body body: BookEnrollmentBody,
        @Header("siteId") siteId: String,
        @Path("userId") userId: String
    ): Response<Unit>

    @GET("User/{userId}/Subscriber/{subscriberid}")
    suspend fun getSubscriber(
        @Header("siteId") siteId: String,
        @Path("subscriberid") subscriberId: String,
        @Path("userId") userId: String
    ): Response<UserProfile>

    /**
     * Date queries are formatted by a registered string converter such as DateConverterFactory, or
     * else by toString(). sortDescending defaults to true.
     */
    @GET("User/{userId}/PurchaseHistory")
    suspend fun getPurchaseHistory(
        @Header("siteId") siteId: String,
        @Path("userId") userId: String,
        @Query("startDate") startDate: Date,
        @Query("endDate") endDate: Date,
        @Query("sortDescending") sortDescending: Boolean = true
    ): Response<List<GetPurchaseHistoryResponse>>
}
