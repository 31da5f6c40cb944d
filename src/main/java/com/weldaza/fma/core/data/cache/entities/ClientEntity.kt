/*
 * Describes the Room row of the signed-in user's profile, keyed by user id. The companion factory
 * builds a row from a connect user id and an address alone. Because that factory is an invoke
 * operator on the companion, the call ClientEntity(id, address, city, state, country) reads like a
 * constructor.
 */
package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import connect.ConnectUserId
import java.time.LocalDate

/**
 * The cached profile of the signed-in user (LocalDate.MAX as [birthDate] when unknown).
 */
@Entity(tableName = "clients")
data class ClientEntity(
    @PrimaryKey @ColumnInfo(name = "user_id") val userId: String,
    @ColumnInfo(name = "username") val username: String,
    @ColumnInfo(name = "first_name") val firstName: String,
    @ColumnInfo(name = "last_name") val lastName: String,
    @ColumnInfo(name = "address") val address: String,
    @ColumnInfo(name = "city") val city: String,
    @ColumnInfo(name = "state") val state: String,
    @ColumnInfo(name = "zip") val zip: String,
    @ColumnInfo(name = "gender") val gender: String,
    @ColumnInfo(name = "country") val country: String,
    @ColumnInfo(name = "marketing_opt_in") val marketingOptIn: Boolean,
    @ColumnInfo(name = "mobile_phone") val mobilePhone: String,
    @ColumnInfo(name = "profile_image_url") val profileImageUrl: String,
    @ColumnInfo(name = "identity_user_id") val identityUserId: String,
    @ColumnInfo(name = "corporation_names") val corporationNames: List<String>,
    @ColumnInfo(name = "birth_date") val birthDate: LocalDate,
) {
    /**
     * The factory's first parameter is a ConnectUserId, and it takes five arguments, so calls to
     * it do not match the sixteen-field primary constructor. userId takes id.value, so the row's
     * key is the unwrapped id. identityUserId is left blank, so a lookup by identity user id will
     * not match a row made here.
     */
    companion object {
        /**
         * The row of a user of whom only the address is known: the other fields blank, no
         * corporations and LocalDate.MAX as [birthDate].
         */
        operator fun invoke(
            id: ConnectUserId,
            address: String,
            city: String,
            state: String,
            country: String,
        ): ClientEntity = ClientEntity(
            userId = id.value,
            username = "",
            firstName = "",
            lastName = "",
            address = address,
            city = city,
            state = state,
            zip = "",
            gender = "",
            country = country,
            marketingOptIn = false,
            mobilePhone = "",
            profileImageUrl = "",
            identityUserId = "",
            corporationNames = emptyList(),
            birthDate = LocalDate.MAX,
        )
    }
}
