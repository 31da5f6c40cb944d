/*
 * Fetches a standard id through the cart view model for the selected location's site, from a
 * string and a source key, and returns null unless the site id is non-zero, the string is
 * non-empty and the key is not UNKNOWN.
 */
package com.weldaza.fma.core.domain.interactor

import com.weldaza.fma.core.domain.common.StandardIdDataModel
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.lorrenor.consplat.data.StandardIdSourceKeys

class GetStandardId(
    private val cartRepository: CartViewModel,
    private val getSelectedLocation: GetSelectedLocation,
) : UseCase2<Pair<String, StandardIdSourceKeys>?, StandardIdDataModel?> {
    override suspend fun invoke(params: Pair<String, StandardIdSourceKeys>?): StandardIdDataModel? {
        // A null pair throws rather than yielding null, so callers must always pass one.
        if (params == null) throw IllegalArgumentException()
        val selectedGym = getSelectedLocation.asSuspending()
        if (selectedGym.siteId != 0L && params.first.isNotEmpty() && params.second != StandardIdSourceKeys.UNKNOWN) {
            return cartRepository.fetchStandardId(
                StandardIdRequest(
                    selectedGym.siteId.toString(),
                    params.first,
                    params.second
                )
            )
        }
        return null
    }
}
