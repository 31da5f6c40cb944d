package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.LocalDate

/**
 * The cached profile of a connect user.
 *
 * @property saleId the connect user id
 * @property username the e-mail address the user signs in with
 */
@Entity(tableName = "connect_user_profiles")
data class SaleEntity(
    @PrimaryKey @ColumnInfo(name = "id") val saleId: String,
    @ColumnInfo(name = "gender") val gender: String,
    @ColumnInfo(name = "first_name") val firstName: String,
    @ColumnInfo(name = "last_name") val lastName: String,
    @ColumnInfo(name = "address") val address: String,
    @ColumnInfo(name = "birth_date") val birthDate: LocalDate,
    @ColumnInfo(name = "city") val city: String,
    @ColumnInfo(name = "state") val state: String,
    @ColumnInfo(name = "zip") val zip: String,
    @ColumnInfo(name = "country") val country: String,
    @ColumnInfo(name = "mobile_phone") val mobilePhone: String,
    @ColumnInfo(name = "profile_image_url") val profileImageUrl: String,
    @ColumnInfo(name = "identity_user_id") val identityUserId: String,
    @ColumnInfo(name = "corporation_names") val corporationNames: List<String>,
    @ColumnInfo(name = "username") val username: String,
    @ColumnInfo(name = "has_corporations") val hasCorporations: Boolean,
)
