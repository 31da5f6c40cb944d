package com.weldaza.fma.core.domain.interactor

import app.data.repository.ReviewRepository
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymInfo

/**
 * Returns the review ids the repository holds for the currently selected gym, keyed by both its
 * site id and location id; with no gym selected there are none.
 */
class GetBlockedReviewIds(
    private val abuseReportRepository: ReviewRepository,
    private val getSelectedGymInfo: GetSelectedGymInfo,
) : UseCase2<Unit, List<Long>> {

    override suspend fun invoke(params: Unit?): List<Long> {
        val selectedGym = getSelectedGymInfo.fetchSelectedGymInfo() ?: return emptyList()
        return abuseReportRepository.getBlockedReviewIds(selectedGym.siteId, selectedGym.locationId)
    }
}
