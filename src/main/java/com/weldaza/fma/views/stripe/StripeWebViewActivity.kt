/*
 * Shows only a progress bar while it polls the billing service every two seconds for one payment
 * intent, using a Volley request authorised with the stored access token. Each reply or error goes
 * to onStatus, which either finishes or schedules the next poll on the main-thread handler.
 * finishWith acts only once, guarded by the finished flag, and builds the result. The back button
 * finishes as cancelled, and onDestroy drops any pending poll.
 */
package com.weldaza.fma.views.stripe

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.weldaza.fma.core.data.remote.EnvironmentManager
import network.ApiRequest
import org.koin.java.KoinJavaComponent

/**
 * The payment provider's page for an alternate payment method: while the client pays there, the
 * payment intent's status is polled from the billing service. A paid intent ends the screen with
 * RESULT_OK; an unpaid one, a timeout or the back button end it with RESULT_CANCELED and a
 * [PaymentStatus] in "extra_payment_status" (the intent id in "payment_intent_id").
 */
class StripeWebViewActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Counts replies that were neither paid nor canceled, including failed requests; it is only
     * ever incremented.
     */
    private var attempts = 0
    /**
     * Set once by finishWith, it stops scheduled polls and keeps a second outcome from overwriting
     * the first.
     */
    private var finished = false
    private lateinit var params: StripeWebViewParams

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProgressBar(this))
        // Creation throws when the intent lacks the parameters, so the activity must be started
        // through createIntent.
        params = requireNotNull(intent.getParcelableExtra(EXTRA_PARAMS))
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = finishWith(PaymentStatus.Status.CANCELED)
        })
        poll()
    }

    override fun onDestroy() {
        // Removes any delayed poll so that it does not run after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun poll() {
        // A poll scheduled before the screen finished does nothing.
        if (finished) return
        val environment = KoinJavaComponent.get<EnvironmentManager>(EnvironmentManager::class.java)
        val tokens = KoinJavaComponent.get<TokenStorage>(TokenStorage::class.java)
        // A reply without a status field and a failed request both reach onStatus as null.
        val request = ApiRequest<JsonObject>(
            Request.Method.GET,
            environment.apiBaseUrl() + "billing/payment_intents/" + params.paymentIntentId,
            null,
            JsonObject::class.java,
            KoinJavaComponent.get(Gson::class.java),
            tokens.getToken()?.accessToken,
            { onStatus(it?.get("status")?.asString) },
            { onStatus(null) },
        )
        KoinJavaComponent.get<RequestQueue>(RequestQueue::class.java).add(request)
    }

    private fun onStatus(status: String?) {
        when {
            status == STATUS_PAID -> finishWith(PaymentStatus.Status.SUCCEEDED)
            status == STATUS_CANCELED -> finishWith(PaymentStatus.Status.CANCELED)
            // ++attempts runs only when the reply is neither paid nor canceled, so those two never
            // count. Example: the tenth uncounted reply ends the screen, as FAILED if that last
            // one was null and as TIMED_OUT otherwise.
            ++attempts >= MAX_ATTEMPTS -> finishWith(if (status == null) PaymentStatus.Status.FAILED else PaymentStatus.Status.TIMED_OUT)
            else -> handler.postDelayed(::poll, POLL_INTERVAL_MILLIS)
        }
    }

    private fun finishWith(status: PaymentStatus.Status) {
        if (finished) return
        finished = true
        val data = Intent()
            .putExtra("payment_intent_id", params.paymentIntentId)
            .putExtra("extra_payment_status", PaymentStatus(status, params.paymentIntentId))
        // Only SUCCEEDED gives RESULT_OK; every other status gives RESULT_CANCELED, with the same
        // two extras either way.
        setResult(if (status == PaymentStatus.Status.SUCCEEDED) RESULT_OK else RESULT_CANCELED, data)
        finish()
    }

    companion object {
        private const val EXTRA_PARAMS = "StripeWebViewActivity.params"
        /**
         * Statuses are compared exactly, including case.
         */
        private const val STATUS_PAID = "paid"
        private const val STATUS_CANCELED = "canceled"
        private const val MAX_ATTEMPTS = 10
        /**
         * With 10 attempts two seconds apart, polling gives up after about 20 seconds plus the
         * time the requests take.
         */
        private const val POLL_INTERVAL_MILLIS = 2000L

        fun createIntent(context: Context, params: StripeWebViewParams): Intent =
            Intent(context, StripeWebViewActivity::class.java).putExtra(EXTRA_PARAMS, params)
    }
}
