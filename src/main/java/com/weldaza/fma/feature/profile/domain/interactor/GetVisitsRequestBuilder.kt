/*
 * Builds the visits query for the selected identity from a filter, or yields null when no identity
 * is selected. The filter's direction sets the date window and sort order, and for past visits it
 * decides whether the signed-in-only global setting applies. A null filter gives the first page of
 * seven, in descending order, with no dates and no status filter.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import androidx.compose.runtime.internal.StabilityInferred
import app.lanriria.LanriRiaQuery
import com.weldaza.fma.core.data.remote.service.params.LanriRiaStatus
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.location.domain.interactor.GetWapGlobalSettings
import com.weldaza.fma.feature.profile.domain.VisitEntityDirection
import usecase.GetOwnerId
import visitfilter.VisitFilter
import java.time.ZoneOffset
import java.time.ZonedDateTime

@StabilityInferred(parameters = 0)
class GetVisitsRequestBuilder(
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val getOwnerId: GetOwnerId,
    private val getWapGlobalSettings: GetWapGlobalSettings,
) : com.weldaza.fma.core.domain.UseCase2<VisitFilter, LanriRiaQuery?> {

    companion object {}

    override suspend fun invoke(param: VisitFilter?): LanriRiaQuery? {
        val selectedIdentityUserId = getSelectedIdentityUserId() ?: return null
        // Past visits follow the signed-in-only global setting
        val status = when {
            // An explicit signed-in request wins over the direction, so the global setting is
            // fetched only for past visits that lack it.
            param?.isSignedIn == true -> {
                LanriRiaStatus.IS_SIGNED_IN
            }
            param?.direction == VisitEntityDirection.PREVIOUS -> {
                if (getWapGlobalSettings.fetchWapLocations()?.showSignedInVisitsOnly == true) LanriRiaStatus.IS_SIGNED_IN
                else LanriRiaStatus.NONE
            }
            else -> LanriRiaStatus.NONE
        }
        // Past visits end at the current instant in UTC and have no lower bound unless the
        // filter's date supplies one.
        val beforeDateInUtc =
            if (param?.direction == VisitEntityDirection.PREVIOUS) {
                ZonedDateTime.now().withZoneSameInstant(
                    ZoneOffset.UTC
                )
            } else {
                null
            }
        val afterDateInUtc =
            if (param?.direction == VisitEntityDirection.UPCOMING) {
                // Upcoming visits start now and ignore the filter's date.
                ZonedDateTime.now().withZoneSameInstant(ZoneOffset.UTC)
            } else {
                param?.date
            }
        // Upcoming lists are always ascending, while other directions are ascending only when the
        // filter asks.
        val ascending = (param?.direction == VisitEntityDirection.UPCOMING ||
                param?.isAscending == true)
        return LanriRiaQuery(
            userId = selectedIdentityUserId.value,
            includeWaitlist = param?.includeWaitlist,
            includeEnrollments = param?.includeEnrollments,
            includeAppointments = param?.includeAppointments,
            includeClasses = param?.includeClasses,
            ownerId = getOwnerId().toInt(),
            beforeDateInUtc = beforeDateInUtc,
            afterDateInUtc = afterDateInUtc,
            page = param?.page ?: 1,
            pageSize = param?.pageSize ?: 7,
            ascending = ascending,
            classVisitsStatus = status
        )
    }
}
