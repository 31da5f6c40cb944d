/*
 * A Retrofit interface of suspend calls on the user's classes resource. Each call sends the site
 * id as a header and the user id in the path. Results come back as a Response, so callers read
 * status codes such as 201 or 202 themselves.
 */
package service

import model.ScheduleClass
import request.ClassRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Books the client into a class. The server gives the client a spot while one is left (201) or a
 * waitlist place once the class is full (202); both calls go to the same endpoint.
 */
interface ConnectClassService {
    @POST("User/{userId}/Classes")
    suspend fun bookClass(
        @Header("siteId") siteId: String,
        @Path("userId") userId: String,
        @Body params: ClassRequest
    ): Response<Unit>

    /**
     * Sends the same request as bookClass; the server decides whether the client gets a spot or a
     * waitlist place.
     */
    @POST("User/{userId}/Classes")
    suspend fun addToWaitlist(
        @Header("siteId") siteId: String,
        @Path("userId") userId: String,
        @Body params: ClassRequest
    ): Response<Unit>

    /** The client's booked class [classId] (one entry; none when not booked). */
    @GET("User/{userId}/Classes")
    suspend fun getClassTypes(
        @Header("siteId") siteId: String,
        @Path("userId") userId: String,
        @Query("ClassId") classId: String
    ): Response<List<ScheduleClass>>
}
