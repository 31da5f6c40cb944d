/*
 * Maps the push notification repository onto two Retrofit endpoints. Registering hands the
 * server's response straight back, while deleting folds every outcome into a DeleteResult instead
 * of throwing.
 */
package com.weldaza.fma.feature.notifications.data

import notificationmodel.DeleteResult
import registration.api.RegisterUserRequest
import registration.api.RegisterUserResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.Path

/** The push notification server's user endpoints. */
interface MobileUsersApi {
    @POST("notifications/mobileUsers")
    suspend fun register(@Body request: RegisterUserRequest): RegisterUserResponse

    /**
     * The id goes into the path, e.g. notifications/mobileUsers/abc.
     */
    @DELETE("notifications/mobileUsers/{mobileUserId}")
    suspend fun delete(@Path("mobileUserId") mobileUserId: String): Response<Unit>
}

class PushNotificationRepositoryImpl(private val api: MobileUsersApi) : PushNotificationRepository {

    /**
     * Unlike deleteUser, a failed call here is thrown to the caller.
     */
    override suspend fun registerUser(request: RegisterUserRequest): RegisterUserResponse = api.register(request)

    /**
     * A 2xx or 404 status gives Success, and any other status gives Failure with no cause. An
     * exception from the call, such as a network error, gives Failure carrying it.
     */
    override suspend fun deleteUser(mobileUserId: String): DeleteResult = try {
        val response = api.delete(mobileUserId)
        // A user the server no longer knows is as good as deleted.
        if (response.isSuccessful || response.code() == 404) DeleteResult.Success else DeleteResult.Failure(null)
    } catch (e: Exception) {
        DeleteResult.Failure(e)
    }
}
