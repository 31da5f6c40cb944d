/*
 * Builds a Retrofit UserService from the given OkHttp client and base URL through RetrofitBuilder.
 */
package app.retrofit.services

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

object UserServiceFactory {
    fun createUserService(okHttpClient: OkHttpClient, baseUrl: HttpUrl): UserService =
        RetrofitBuilder.retrofit(okHttpClient, baseUrl).create(UserService::class.java)
}
