/*
 * Builds a Retrofit-backed EnrollmentScheduleService from the given OkHttp client and base URL
 * through RetrofitBuilder.
 */
package app.retrofit.services

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

object EnrollmentScheduleFactory {
    fun createEnrollmentScheduleService(okHttpClient: OkHttpClient, baseUrl: HttpUrl): EnrollmentScheduleService =
        RetrofitBuilder.retrofit(okHttpClient, baseUrl).create(EnrollmentScheduleService::class.java)
}
