package com.weldaza.fma.core.domain.interactor

import com.weldaza.fma.core.domain.ReportResult
import com.weldaza.fma.core.domain.Review
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymInfo
import com.weldaza.fma.feature.profile.domain.interactor.GetPrimaryUserIdentityInfo
import owner.GetOwnerId
import app.data.repository.ReviewRepository

class ReportReviewAbuse(
    private val abuseReportRepository: ReviewRepository,
    private val getSelectedGymInfo: GetSelectedGymInfo,
    private val getPrimaryUserIdentityInfo: GetPrimaryUserIdentityInfo,
    private val getOwnerId: GetOwnerId,
) : UseCase2<Review, ReportResult> {
    override suspend fun invoke(param: Review?): ReportResult {
        // A null review fails fast, before any gym or user lookup runs.
        val review = param ?: throw IllegalArgumentException("Missing param")
        val gymInfo = getSelectedGymInfo()
        // Reporting requires a signed-in identity; without one the use case throws instead of
        // sending an anonymous report.
        val userInfo = getPrimaryUserIdentityInfo() ?: throw IllegalStateException("Missing user info")
        // A null result from the repository is turned into an exception, so callers only ever
        // receive a non-null ReportResult.
        return abuseReportRepository.reportReviewAbuse(
            siteId = gymInfo.siteId,
            locationId = gymInfo.locationId,
            ownerId = getOwnerId().toInt(),
            firstName = userInfo.name.firstName,
            lastName = userInfo.lastName,
            email = userInfo.email,
            phone = userInfo.phone,
            review = review,
        ) ?: throw IllegalStateException("Missing user info")
    }
}
