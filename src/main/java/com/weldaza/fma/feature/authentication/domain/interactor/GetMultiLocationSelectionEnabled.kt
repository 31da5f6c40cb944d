package com.weldaza.fma.feature.authentication.domain.interactor

import com.weldaza.fma.core.domain.UseCase
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.core.flags.ProductFlags

/**
 * Use case to determine if multi-location selection feature is enabled.
 * Requires both DevelopmentFlags.MULTI_LOCATION_SELECTION_P0 and ProductFlags.MULTI_LOCATION_P0.
 */
object GetMultiLocationSelectionEnabled : UseCase<Unit, Boolean> {
    /**
     * Both flags must be on; the product flag is skipped when the development flag is off.
     */
    override fun invoke(param: Unit?): Boolean =
        DevelopmentFlags.MULTI_LOCATION_SELECTION_P0.isEnabled &&
        ProductFlags.MULTI_LOCATION_P0.isEnabled
}
