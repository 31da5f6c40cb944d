/*
 * Builds a class schedule location from the remote model, rejecting it when any of the three ids
 * is missing and filling other absent text with empty strings.
 */
package app.mapper

import com.weldaza.fma.core.data.remote.model.Location
import com.weldaza.fma.core.domain.AddressEntity
import com.weldaza.fma.core.domain.ClassSchedule2
import java.time.DateTimeException
import java.time.ZoneId

internal fun Location.toLocation(): ClassSchedule2 {
    val checkedSiteId = siteId ?: throw IllegalStateException()
    val checkedSiteLocationId = siteLocationId ?: throw IllegalStateException()
    val checkedMasterLocationId = masterLocationId ?: throw IllegalStateException()
    // The address is always five empty strings, whatever the remote data holds.
    val validAddress = AddressEntity("", "", "", "", "")
    // A null or unparseable zone id, such as "Not/AZone", falls back to the system default zone.
    val timeZone: ZoneId = try {
        timeZoneId?.let { ZoneId.of(it) } ?: ZoneId.systemDefault()
    } catch (e: DateTimeException) {
        ZoneId.systemDefault()
    }
    val build = ClassSchedule2(
        siteId = checkedSiteId,
        siteLocationId = checkedSiteLocationId,
        masterLocationId = checkedMasterLocationId,
        siteName = siteName.orEmpty(),
        address = validAddress,
        locationName = locationName.orEmpty(),
        phoneNumber = phoneNumber.orEmpty(),
        timeZone = timeZone,
    )
    return build
}
