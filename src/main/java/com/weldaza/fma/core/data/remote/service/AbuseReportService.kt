/*
 * Retrofit suspend endpoint that posts one abuse report; success returns nothing, so a failure
 * shows only as a thrown exception.
 */
package com.weldaza.fma.core.data.remote.service

import request.AbuseReportRequest
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Takes reports of abusive reviews. A refused or failed call throws.
 */
interface AbuseReportService {
    @POST("reviews/abuse-reports")
    suspend fun report(@Body request: AbuseReportRequest)
}
