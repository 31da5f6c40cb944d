/*
 * Describes the Room row of a profile of a user related to the signed-in one, keyed by user id;
 * every other column is nullable. The companion factory builds a row from contact details alone.
 */
package com.weldaza.fma.core.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A cached profile of a user related to the signed-in one.
 *
 * @property photoObj the user's picture (its URL); null when the user has none
 */
@Entity(tableName = "profiles")
data class ProfileEntity(
    @PrimaryKey @ColumnInfo(name = "user_id") val userId: String,
    @ColumnInfo(name = "display_name") val displayName: String?,
    @ColumnInfo(name = "first_name") val firstName: String?,
    @ColumnInfo(name = "last_name") val lastName: String?,
    @ColumnInfo(name = "email") val email: String? = null,
    @ColumnInfo(name = "phone") val phone: String? = null,
    @ColumnInfo(name = "photo_url") val photoObj: String? = null,
) {
    /**
     * The three name columns are always null on rows made here. Email, phone and the photo URL are
     * passed through unchanged, null included.
     */
    companion object {
        /** The row of a profile cached by its contact details, with no names. */
        operator fun invoke(id: String, email: String?, phone: String?, photoObj: String?): ProfileEntity =
            ProfileEntity(
                userId = id,
                displayName = null,
                firstName = null,
                lastName = null,
                email = email,
                phone = phone,
                photoObj = photoObj,
            )
    }
}
