package com.weldaza.fma.feature.book.data

import model.ScheduleClass
import request.ClassRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The class schedule calls of the API: the classes of a site (or one of its locations), one class,
 * whether booking it needs a payment, the client's own booking and waitlist place, and the
 * enrollments a location offers.
 */
interface ClassScheduleService {
    @GET("classes")
    suspend fun getClasses(
        @Header("siteId") siteId: String,
        @Query("locationId") locationId: Long?,
        @Query("programIds") programIds: String?,
        @Query("startDate") startDate: String,
        @Query("endDate") endDate: String,
    ): List<ScheduleClass>

    @GET("enrollments")
    suspend fun getEnrollments(@Query("locationId") locationId: Long?): List<EnrollmentListItem>

    @GET("classes/{classId}")
    suspend fun getClass(@Path("classId") classId: Long): Response<ScheduleClass>

    @GET("classes/{classId}/paymentStatus")
    suspend fun getPaymentStatus(@Path("classId") classId: Long): PaymentStatusReply

    @POST("User/{userId}/Classes")
    suspend fun addToClass(
        @Header("siteId") siteId: String,
        @Path("userId") userId: String,
        @Body body: ClassRequest,
    ): Response<Unit>

    @DELETE("User/{userId}/Classes/{classId}")
    suspend fun removeFromClass(
        @Header("siteId") siteId: String,
        @Path("userId") userId: String,
        @Path("classId") classId: Long,
    ): Response<Unit>

    @POST("User/{userId}/Visits/{visitId}/Waitlist")
    suspend fun joinVisitWaitlist(
        @Header("siteId") siteId: String,
        @Path("userId") userId: String,
        @Path("visitId") visitId: String,
    ): Response<Unit>

    @DELETE("User/{userId}/Visits/{visitId}/Waitlist")
    suspend fun leaveVisitWaitlist(
        @Header("siteId") siteId: String,
        @Path("userId") userId: String,
        @Path("visitId") visitId: String,
    ): Response<Unit>

    /** An enrollment (a course of sessions, or a one-day workshop) as the enrollment list shows it. */
    data class EnrollmentListItem(
        @com.google.gson.annotations.SerializedName("SourceId") val sourceId: Long,
        @com.google.gson.annotations.SerializedName("Name") val name: String,
        @com.google.gson.annotations.SerializedName("StaffName") val staffName: String?,
        @com.google.gson.annotations.SerializedName("StartDateTime") val startDateTime: String,
        @com.google.gson.annotations.SerializedName("EndDateTime") val endDateTime: String,
        @com.google.gson.annotations.SerializedName("SessionCount") val sessionCount: Int,
        @com.google.gson.annotations.SerializedName("SpotsLeft") val spotsLeft: Int,
        @com.google.gson.annotations.SerializedName("IsBooked") val isBooked: Boolean?,
    )

    /** "Paid" or "PaymentRequired". */
    class PaymentStatusReply(@com.google.gson.annotations.SerializedName("Status") val status: String?)
}
