package com.weldaza.fma.core.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.time.ZoneId

/**
 * The location a class or visit takes place at.
 *
 * @property siteId the business the location belongs to
 * @property siteLocationId the location's id within its site
 * @property masterLocationId the location's platform-wide id
 * @property timeZone the location's time zone, which class times are shown in
 */
@Parcelize
data class ClassSchedule2(
    val siteId: Int,
    val siteLocationId: Int,
    val masterLocationId: Int,
    val siteName: String,
    val address: AddressEntity,
    val locationName: String,
    val phoneNumber: String = "",
    val timeZone: ZoneId = ZoneId.systemDefault(),
) : Parcelable {
    /** The city of the location's address. */
    val city: String get() = address.city
}
