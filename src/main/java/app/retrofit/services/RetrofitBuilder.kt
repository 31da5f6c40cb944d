/*
 * Builds the Retrofit instance for the services, registering the date converter factory ahead of
 * the JSON body factory, which takes every body type.
 */
package app.retrofit.services

import com.google.gson.Gson
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * The Retrofit setup the service factories share: the given client and base URL, dates in
 * queries and paths written by [DateConverterFactory], bodies as JSON.
 */
object RetrofitBuilder {
    /**
     * A plain Gson is the default; pass a configured one when bodies need custom adapters.
     */
    fun retrofit(okHttpClient: OkHttpClient, baseUrl: HttpUrl, gson: Gson = Gson()): Retrofit =
        Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(baseUrl)
            .addConverterFactory(DateConverterFactory.createConverter())
            .addConverterFactory(GsonBodyConverterFactory(gson))
            .build()
}
