/*
 * Declares the Retrofit endpoints for class lists, single classes, payment status, booking,
 * waitlists and recurring class schedules. It also holds the Gson types that turn server JSON into
 * the app's model objects. Most calls send the site id as a header, and paths are relative to the
 * Retrofit base URL the service is created on. Calls that return Response let the caller read the
 * status code, while the others throw on an error status. The converters parse timestamps with
 * parseTime and look up day and action names by constant name. A malformed value therefore throws
 * when the reply is converted, not when the call is made.
 */
package com.weldaza.fma.feature.book.data

import com.weldaza.fma.model.AddClientsToClassesResponse
import com.weldaza.fma.model.ClassData
import com.weldaza.fma.model.ClassDescription
import com.weldaza.fma.model.ClassSchedule
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.enums.ActionCode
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
 * whether booking it needs a payment, the client's own booking and waitlist place, the
 * enrollments a location offers, and the weekly schedule a class belongs to with booking the client
 * into its classes on chosen dates.
 */
interface ClassScheduleService {
    /**
     * programIds is one string, so several ids must be joined before the call. A null locationId
     * or programIds leaves that query parameter out. The start and end dates are sent exactly as
     * given.
     */
    @GET("classes")
    suspend fun getClasses(
        @Header("siteId") siteId: String,
        @Query("locationId") locationId: Long?,
        @Query("programIds") programIds: String?,
        @Query("startDate") startDate: String,
        @Query("endDate") endDate: String,
    ): List<ScheduleClass>

    /**
     * A null locationId omits the parameter, and this call sends no site header.
     */
    @GET("enrollments")
    suspend fun getEnrollments(@Query("locationId") locationId: Long?): List<EnrollmentListItem>

    /**
     * Wrapped in Response so a 404 can be told apart from other failures. ClassRepositoryImpl
     * turns the 404 into null.
     */
    @GET("classes/{classId}")
    suspend fun getClass(@Path("classId") classId: Long): Response<ScheduleClass>

    /**
     * Returns the parsed body directly, so an error status throws instead of giving a reply.
     */
    @GET("classes/{classId}/paymentStatus")
    suspend fun getPaymentStatus(@Path("classId") classId: Long): PaymentStatusReply

    /**
     * The class travels in the ClassRequest body, not the path. The outcome is known only from the
     * status code, since no body is read.
     */
    @POST("User/{userId}/Classes")
    suspend fun addToClass(
        @Header("siteId") siteId: String,
        @Path("userId") userId: String,
        @Body body: ClassRequest,
    ): Response<Unit>

    /**
     * Removes the user from one class, addressed by the path. The reply has no body.
     */
    @DELETE("User/{userId}/Classes/{classId}")
    suspend fun removeFromClass(
        @Header("siteId") siteId: String,
        @Path("userId") userId: String,
        @Path("classId") classId: Long,
    ): Response<Unit>

    /**
     * The waitlist is addressed by a string visit id, not by the class id.
     */
    @POST("User/{userId}/Visits/{visitId}/Waitlist")
    suspend fun joinVisitWaitlist(
        @Header("siteId") siteId: String,
        @Path("userId") userId: String,
        @Path("visitId") visitId: String,
    ): Response<Unit>

    /**
     * Same path as joining. The DELETE method is what gives the place up.
     */
    @DELETE("User/{userId}/Visits/{visitId}/Waitlist")
    suspend fun leaveVisitWaitlist(
        @Header("siteId") siteId: String,
        @Path("userId") userId: String,
        @Path("visitId") visitId: String,
    ): Response<Unit>

    /**
     * The reply is turned into the app's model with toClassSchedule.
     */
    @GET("classes/{classId}/schedule")
    suspend fun getClassSchedule(
        @Header("siteId") siteId: String,
        @Path("classId") classId: Long,
    ): ClassScheduleReply

    /**
     * Books the user into the classes of schedule scheduleId on the dates in the body. An error
     * status throws, and the result for each class comes back in the reply.
     */
    @POST("User/{userId}/ClassSchedules/{scheduleId}/Classes")
    suspend fun addToClassSchedule(
        @Header("siteId") siteId: String,
        @Path("userId") userId: String,
        @Path("scheduleId") scheduleId: Long,
        @Body body: ClassSeriesRequest,
    ): AddClientsToClassesReply

    /** The weekly schedule of a class: the days it meets on, from its first class to its last. */
    data class ClassScheduleReply(
        @com.google.gson.annotations.SerializedName("Id") val id: Long,
        @com.google.gson.annotations.SerializedName("ClassDescriptionId") val classDescriptionId: Int?,
        @com.google.gson.annotations.SerializedName("Name") val name: String?,
        @com.google.gson.annotations.SerializedName("LocationName") val locationName: String?,
        @com.google.gson.annotations.SerializedName("DaysOfWeek") val daysOfWeek: List<String>?,
        @com.google.gson.annotations.SerializedName("StartDateTime") val startDateTime: String,
        @com.google.gson.annotations.SerializedName("EndDateTime") val endDateTime: String?,
    ) {
        /**
         * Fills a mutable ClassSchedule. A null location name gives no location, and a null end
         * gives a null endDateTime.
         */
        fun toClassSchedule(): ClassSchedule = ClassSchedule().also { schedule ->
            schedule.id = id
            // classDescriptionId may be null and is copied as it is.
            schedule.classDescription = ClassDescription(name).also { it.id = classDescriptionId }
            schedule.location = locationName?.let { name -> Location().also { it.name = name } }
            // Each day must match a DayOfWeek constant exactly: "MONDAY" works, but "Monday" makes
            // valueOf throw. A null list gives an empty one.
            schedule.daysOfWeek = daysOfWeek.orEmpty().map { java.time.DayOfWeek.valueOf(it) }
            // The start is required. parseTime reads an ISO local date-time with no offset and
            // places it in the device's default zone, so a string that carries an offset or zone
            // throws.
            schedule.startDateTime = parseTime(startDateTime)
            schedule.endDateTime = endDateTime?.let(::parseTime)
        }
    }

    /** Body of a recurring sign-up: the class and the dates (local times) of the classes to book. */
    data class ClassSeriesRequest(
        @com.google.gson.annotations.SerializedName("ClassDescriptionId") val classDescriptionId: Int?,
        @com.google.gson.annotations.SerializedName("Dates") val dates: List<String>,
    )

    /** How a recurring sign-up went: "Success" when every class took the client, and each class. */
    data class AddClientsToClassesReply(
        @com.google.gson.annotations.SerializedName("Status") val status: String?,
        @com.google.gson.annotations.SerializedName("Classes") val classes: List<BookedClass>?,
    ) {
        /**
         * A null classes list becomes empty. The status is copied unchanged, so checking for
         * "Success" is left to whoever reads the response.
         */
        fun toResponse(): AddClientsToClassesResponse = AddClientsToClassesResponse().also { response ->
            response.status = status
            response.classes = classes.orEmpty().map { it.toClassData() }
        }
    }

    /** One class of a recurring sign-up: booked ("Added") or refused ("Failed", with the reason), or waiting. */
    data class BookedClass(
        @com.google.gson.annotations.SerializedName("Id") val id: Long,
        @com.google.gson.annotations.SerializedName("Name") val name: String?,
        @com.google.gson.annotations.SerializedName("LocationName") val locationName: String?,
        @com.google.gson.annotations.SerializedName("StartDateTime") val startDateTime: String,
        @com.google.gson.annotations.SerializedName("EndDateTime") val endDateTime: String,
        @com.google.gson.annotations.SerializedName("Action") val action: String?,
        @com.google.gson.annotations.SerializedName("Messages") val messages: List<String>?,
    ) {
        /**
         * Unlike the schedule, this type needs both start and end, and both go through parseTime.
         */
        fun toClassData(): ClassData = ClassData().also { classData ->
            classData.id = id
            classData.classDescription = ClassDescription(name)
            classData.location = locationName?.let { name -> Location().also { it.name = name } }
            classData.startDateTime = parseTime(startDateTime)
            classData.endDateTime = parseTime(endDateTime)
            // The action must name an ActionCode constant exactly, or valueOf throws. A null
            // action stays null.
            classData.action = action?.let { ActionCode.valueOf(it) }
            classData.messages = messages.orEmpty()
        }
    }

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
        @com.google.gson.annotations.SerializedName("StaffId") val staffId: Long? = null,
        @com.google.gson.annotations.SerializedName("LocationName") val locationName: String? = null,
    )

    /** "Paid" or "PaymentRequired". */
    class PaymentStatusReply(@com.google.gson.annotations.SerializedName("Status") val status: String?)
}

/** A local time of the class's location as the server writes it, on the device's clock. */
private fun parseTime(text: String): java.util.Date =
    java.util.Date.from(java.time.LocalDateTime.parse(text).atZone(java.time.ZoneId.systemDefault()).toInstant())
