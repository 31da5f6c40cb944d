/*
 * Returns the promo groups carried by the selected gym's info. It returns an empty list when no
 * gym info is fetched or when that info has no promos; the params are ignored.
 */
package com.weldaza.fma.feature.home.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.domain.WapPromoGroupEntity
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymInfo

/** The "What's hot" promo groups of the selected gym; none when no gym is selected. */
class GetPromoGroups(
    private val getSelectedGymInfo: GetSelectedGymInfo,
) : UseCase2<Unit, List<WapPromoGroupEntity>> {

    override suspend fun invoke(params: Unit?): List<WapPromoGroupEntity> =
        getSelectedGymInfo.fetchSelectedGymInfo()?.promos.orEmpty()
}
