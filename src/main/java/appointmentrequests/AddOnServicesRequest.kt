/*
 * Describes the two ways of asking for add-ons, so a when over this sealed class must handle both
 * kinds.
 */
package appointmentrequests

import com.weldaza.fma.core.domain.common.StandardIdDataModel

/**
 * Which add-ons to load: by site, location and appointment type ids (null site or location ids
 * mean the selected location), or by the location's and appointment type's standard ids.
 */
sealed class AddOnServicesRequest {
    /**
     * The appointment type id is required, while the site and location ids may be left null.
     */
    data class ByIds(
        val siteId: Long?,
        val locationId: Long?,
        val appointmentTypeId: Int,
    ) : AddOnServicesRequest()

    data class ByStandardIds(
        val locationStandardId: StandardIdDataModel,
        val appointmentTypeStandardId: StandardIdDataModel,
    ) : AddOnServicesRequest()
}
