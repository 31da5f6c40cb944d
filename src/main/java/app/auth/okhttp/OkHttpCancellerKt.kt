/*
 * Wraps this client's dispatcher in an OkHttpCanceller that cancels all its calls.
 */
package app.auth.okhttp

import okhttp3.OkHttpClient

fun OkHttpClient.toCanceller() = OkHttpCanceller(dispatcher)
