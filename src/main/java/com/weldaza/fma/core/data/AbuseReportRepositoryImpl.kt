/*
 * Sends an abuse report for a review over the network. Only when that succeeds does it record the
 * review id in the local blocked-review store. Network errors are returned as a Failure result
 * instead of being thrown.
 */
package com.weldaza.fma.core.data

import android.content.Context
import com.weldaza.fma.R
import com.weldaza.fma.core.data.cache.BlockedReviewDao
import com.weldaza.fma.core.data.remote.service.AbuseReportService
import com.weldaza.fma.core.domain.ReportResult
import com.weldaza.fma.core.domain.Review
import mapper.ReviewMapper
import app.data.repository.ReviewRepository
import request.AbuseReportRequest

/**
 * Repository for reporting abusive reviews. Reports are sent to the network; the ids of
 * successfully reported reviews are kept in a local cache.
 */
internal class AbuseReportRepositoryImpl(
    private val blockedReviewDao: BlockedReviewDao,
    private val abuseReportService: AbuseReportService,
    private val context: Context
) : ReviewRepository {

    /**
     * The store keys and returns ids as strings, so site and location are converted to strings and
     * each id is parsed back; a non-numeric stored id would make toLong throw.
     */
    override suspend fun getBlockedReviewIds(
        siteId: Long,
        locationId: Int
    ): List<Long> = blockedReviewDao.getBlockedReviewIds(siteId.toString(), locationId.toString())
        .map { it.toLong() }

    override suspend fun reportReview(
        siteId: Long,
        locationId: Int,
        ownerId: Int,
        userId: String,
        firstName: String,
        lastName: String,
        email: String,
        review: Review
    ): ReportResult {

        val result = reportReviewToNetwork(
            userId,
            firstName,
            lastName,
            email,
            ownerId,
            review
        )

        // Failed reports are not cached, so getBlockedReviewIds keeps leaving the review out until
        // a report for it succeeds.
        if (result is ReportResult.Success) {
            blockedReviewDao.addBlockedReview(
                review.id,
                siteId,
                locationId.toString()
            )
        }

        return result
    }

    private suspend fun reportReviewToNetwork(
        userId: String,
        firstName: String,
        lastName: String,
        email: String,
        ownerId: Int,
        review: Review
    ): ReportResult = try {

        // A fixed source code and the app name resource are sent with the reporter's details, the
        // owner id and the review mapped to a rating.
        val abuseReportRequest = AbuseReportRequest(
            userId,
            firstName,
            lastName,
            email,
            "MBBMA",
            context.getString(R.string.bma_app_name),
            ownerId.toString(),
            ReviewMapper.toRating(review)
        )

        abuseReportService.report(abuseReportRequest)
        ReportResult.Success

    } catch (e: Exception) {
        // Only the exception's cause is kept, which is null when the thrown exception has no
        // cause.
        ReportResult.Failure(e.cause)
    }

    companion object

}
