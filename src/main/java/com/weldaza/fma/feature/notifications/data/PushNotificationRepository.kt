package com.weldaza.fma.feature.notifications.data

import notificationmodel.DeleteResult
import registration.api.RegisterUserRequest
import registration.api.RegisterUserResponse

/** The push notification server's users: one per device, gym and client. */
interface PushNotificationRepository {

    /** Registers the device for the request's recipient; throws when the server refuses. */
    suspend fun registerUser(request: RegisterUserRequest): RegisterUserResponse

    suspend fun deleteUser(mobileUserId: String): DeleteResult
}
