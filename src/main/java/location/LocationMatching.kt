package location

import com.weldaza.fma.core.domain.WapLocationEntity

/**
 * Whether [other] names the same studio location as [location]: the same site and location id.
 * A missing [other] matches nothing.
 */
fun isSameLocation(location: WapLocationEntity, other: WapLocationEntity?): Boolean =
    other != null && location.siteId == other.siteId && location.locationId == other.locationId
