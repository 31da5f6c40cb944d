/*
 * Reports a review as abusive. It collects the selected gym's site and location IDs, the owner ID,
 * and the primary user's ID, first name, last name and email, then passes them with the review to
 * the review repository. A missing review, gym info or user info throws before the repository is
 * called.
 */
package com.weldaza.fma.core.domain.interactor

import com.weldaza.fma.core.domain.ReportResult
import com.weldaza.fma.core.domain.Review
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymInfo
import com.weldaza.fma.feature.profile.domain.interactor.GetPrimaryUserIdentityInfo
import usecase.GetOwnerId
import app.data.repository.ReviewRepository

class ReportReviewAbuse(
    private val abuseReportRepository: ReviewRepository,
    private val getSelectedGymInfo: GetSelectedGymInfo,
    private val getPrimaryUserIdentityInfo: GetPrimaryUserIdentityInfo,
    private val getOwnerId: GetOwnerId,
) : UseCase2<Review, ReportResult> {
    override suspend fun invoke(param: Review?): ReportResult {
        // The checks run in this order, so a null review is rejected before any gym or user lookup
        // runs.
        val review = param ?: throw IllegalArgumentException("Missing param")
        val gymInfo = getSelectedGymInfo.fetchSelectedGymInfo() ?: throw IllegalStateException("Missing gym info")
        val userInfo = getPrimaryUserIdentityInfo() ?: throw IllegalStateException("Missing user info")
        return abuseReportRepository.reportReview(
            siteId = gymInfo.siteId,
            locationId = gymInfo.locationId,
            ownerId = getOwnerId(),
            userId = userInfo.id.value,
            firstName = userInfo.firstName,
            lastName = userInfo.lastName,
            email = userInfo.email,
            review = review,
        )
    }
}
