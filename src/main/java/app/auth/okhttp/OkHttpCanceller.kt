/*
 * Implements RequestCanceller by cancelling every queued and running call on the given OkHttp
 * Dispatcher.
 */
package app.auth.okhttp

import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.RequestCanceller

import okhttp3.Dispatcher

open class OkHttpCanceller(private val dispatcher: Dispatcher): RequestCanceller {

    override fun cancel() {
        dispatcher.cancelAll()
    }
}
