/*
 * Builds a visit-count filter for the selected identity's user ID and the owner ID. It returns
 * null when there is no selected identity user ID.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import androidx.compose.runtime.internal.StabilityInferred
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import usecase.GetOwnerId
import request.GetVisitCountParam as VisitCountRequest
import app.lanriria.VisitCountFilter
import java.time.ZoneOffset
import java.time.ZonedDateTime

@StabilityInferred(parameters = 0)
class GetVisitCountRequestBuilder(
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val getOwnerId: GetOwnerId,
) : UseCase2<VisitCountRequest, VisitCountFilter?> {

    override suspend fun invoke(param: VisitCountRequest?): VisitCountFilter? {
        val userId = getSelectedIdentityUserId()?.value ?: return null
        val ownerId = getOwnerId().toInt()
        // Without an after value, the default is the current time in the system zone with the year
        // set to 2000, keeping the month, day and time of day.
        val startDate = param?.after ?: ZonedDateTime.now().withYear(2000)
        // This is the same instant as now, expressed in UTC.
        val currentDate = ZonedDateTime.now().withZoneSameInstant(ZoneOffset.UTC)
        return VisitCountFilter(
            userId = userId,
            ownerId = ownerId,
            startDate = currentDate,
            endDate = startDate
        )
    }
}
