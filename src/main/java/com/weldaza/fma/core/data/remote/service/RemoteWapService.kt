package com.weldaza.fma.core.data.remote.service

import com.weldaza.fma.core.data.remote.model.CheckUser
import com.weldaza.fma.core.data.remote.model.GymEntry
import com.weldaza.fma.core.data.remote.model.GymInfo
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The WAP service of the app's owner: the owner's gym locations, one gym's info, and the owner's
 * check (enabled state, version state and global settings).
 */
interface RemoteWapService {

    /** Every gym location of the owner; an entry may come without its gym. */
    @GET("wap/owners/{ownerId}/gyms")
    suspend fun getGymList(@Path("ownerId") ownerId: Int): List<GymEntry>

    /** Contacts, settings, live edit and promo groups of one gym. */
    @GET("wap/gyms/{gymId}")
    suspend fun getGymInfo(@Path("gymId") gymId: Int): GymInfo

    /** Whether the owner's app is enabled for this app version, with the owner's settings. */
    @GET("wap/owners/{ownerId}/check")
    suspend fun getCheckUser(
        @Path("ownerId") ownerId: Int,
        @Query("appVersion") appVersion: String,
        @Query("appVersionCode") appVersionCode: Long,
    ): CheckUser
}
