package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import java.time.LocalDate

/**
 * The cached client profile of an identity user at one site. A birth date that is not known is
 * stored as [LocalDate.MAX].
 */
@Entity(tableName = "subscriber_client_profiles", primaryKeys = ["identity_user_id", "site_id"])
data class SubscriberClientProfileEntity(
    @ColumnInfo(name = "identity_user_id") val identityUserId: String,
    @ColumnInfo(name = "site_id") val siteId: Int,
    @ColumnInfo(name = "user_id") val userId: String,
    @ColumnInfo(name = "birth_date") val birthDate: LocalDate,
    @ColumnInfo(name = "address") val address: String,
    @ColumnInfo(name = "city") val city: String,
    @ColumnInfo(name = "email") val email: String,
    @ColumnInfo(name = "is_marketing_opt_in") val isMarketingOptIn: Boolean,
    @ColumnInfo(name = "first_name") val firstName: String,
    @ColumnInfo(name = "last_name") val lastName: String,
    @ColumnInfo(name = "mobile_phone") val mobilePhone: String,
    @ColumnInfo(name = "profile_image_url") val profileImageUrl: String,
    @ColumnInfo(name = "state") val state: String,
    @ColumnInfo(name = "gender") val gender: String,
    @ColumnInfo(name = "corporation_names") val corporationNames: String,
    @ColumnInfo(name = "username") val username: String,
    @ColumnInfo(name = "middle_name") val middleName: String,
    @ColumnInfo(name = "country") val country: String,
    @ColumnInfo(name = "has_corporations") val hasCorporations: Boolean,
    @ColumnInfo(name = "zip") val zip: String,
    @ColumnInfo(name = "prefix") val prefix: String,
    @ColumnInfo(name = "suffix") val suffix: String,
    @ColumnInfo(name = "notes") val notes: String,
    @ColumnInfo(name = "language") val language: String,
    @ColumnInfo(name = "referrer") val referrer: String,
)
