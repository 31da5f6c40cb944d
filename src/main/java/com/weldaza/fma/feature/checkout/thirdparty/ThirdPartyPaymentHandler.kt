/*
 * Drives checkout payments through Google Pay, the Stripe payment sheet and a Stripe web redirect,
 * and turns their outcomes into checkout callbacks. configure must run first: it supplies the
 * coroutine scope and callbacks, and until then every launch and callback is skipped through null
 * checks. initializeLifecycleObservers sends each collecting activity an action that builds three
 * lifecycle observers around the result receivers. initializePaymentUi then picks a presenter and
 * emits an attach action on the flow for that provider. Results return through a receiver's
 * onResult, then a dispatch method and a private handler, which calls the stored callbacks.
 */
package com.weldaza.fma.feature.checkout.thirdparty

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import api.PaymentService
import com.weldaza.fma.Application
import com.weldaza.fma.R
import com.weldaza.fma.feature.checkout.thirdparty.googlepay.GooglePayLifecycleObserver
import com.weldaza.fma.feature.checkout.thirdparty.googlepay.GooglePayTppPresenter
import com.weldaza.fma.feature.checkout.thirdparty.googlepay.GooglePayTppmFactory
import com.weldaza.fma.feature.checkout.thirdparty.stripe.StripeLifecycleObserver
import com.weldaza.fma.feature.checkout.thirdparty.stripe.StripeTppPresenter
import com.weldaza.fma.feature.checkout.thirdparty.stripe.StripeTppmFactory
import com.weldaza.fma.feature.checkout.thirdparty.stripeweb.StripeWebLifecycleObserver
import com.weldaza.fma.feature.checkout.thirdparty.stripeweb.StripeWebTppPresenter
import com.weldaza.fma.feature.checkout.thirdparty.stripeweb.StripeWebTppmFactory
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.fma.views.stripe.PaymentStatus
import com.stripe.android.googlepaylauncher.GooglePayLauncher
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class ThirdPartyPaymentHandler {

    /**
     * Each callback stays null until configure; handlers call them with ?. so a result that
     * arrives earlier is dropped without notice.
     */
    private var onPaymentCompleted: (() -> Unit)? = null

    private var onPaymentCancelled: ((String) -> Unit)? = null

    private var onPaymentFailed: ((String) -> Unit)? = null

    private var onPaymentError: ((Int, String?) -> Unit)? = null

    private var onPaymentWebCancelled: (() -> Unit)? = null

    /**
     * A null site id stops cancelPaymentIntent from calling the backend.
     */
    private var siteId: Int? = null

    /**
     * Created with no replay and no buffer, so an action emitted while nothing collects
     * activityFlow is lost, and an emit with collectors suspends until they take it.
     */
    private val activityActions = MutableSharedFlow<(BmaAppCompatActivity) -> Unit>()

    val activityFlow: Flow<(BmaAppCompatActivity) -> Unit> = activityActions.asSharedFlow()

    /**
     * Internal so that StripeResultReceiver can expose it as its results; the same emit rules as
     * activityActions apply.
     */
    internal val paymentSheetActions = MutableSharedFlow<(PaymentSheet) -> Unit>()

    /**
     * Stays null until configure, and each launch in this class is skipped while it is null.
     */
    private var scope : CoroutineScope? = null

    /**
     * Lazy, so one receiver per handler is built the first time an observer action runs and is
     * reused for every later activity.
     */
    private val stripeController by lazy { StripeResultReceiver(this@ThirdPartyPaymentHandler) }

    internal val googlePayActions = MutableSharedFlow<(GooglePayLauncher) -> Unit>()

    private val googlePayController by lazy { GooglePayResultReceiver(this@ThirdPartyPaymentHandler) }

    internal val stripeWebActions =
        MutableSharedFlow<(ActivityResultLauncher<Intent>) -> Unit>()

    private val stripeWebController by lazy { StripeWebResultReceiver(this@ThirdPartyPaymentHandler) }

    /**
     * Configure the handler with coroutine scope and callbacks.
     * Call this before using the handler.
     */
    fun configure(
        coroutineScope: CoroutineScope,
        onPaymentCompleted: () -> Unit,
        onPaymentCancelled: (String) -> Unit,
        onPaymentFailed: (String) -> Unit,
        onPaymentError: (Int, String?) -> Unit,
        onPaymentWebCancelled: () -> Unit,
        siteId: Int?
    ) {
        // Each call replaces all previous callbacks and the scope, so the latest configure wins.
        this.scope = coroutineScope
        this.onPaymentCompleted = onPaymentCompleted
        this.onPaymentCancelled = onPaymentCancelled
        this.onPaymentFailed = onPaymentFailed
        this.onPaymentError = onPaymentError
        this.onPaymentWebCancelled = onPaymentWebCancelled
        this.siteId = siteId
    }

    /**
     * The checkout's form of configure: a completed payment is reported authorized and then the
     * order is placed (handleRequestAuthorization); a cancelled, failed or unsettled one is
     * reported as a failure.
     */
    fun configure(
        coroutineScope: CoroutineScope,
        handleRequestAuthorization: () -> Unit,
        handlePaymentAuthorized: () -> Unit,
        handlePaymentFailure: () -> Unit,
        handlePaymentMethodSelected: (String?, String?) -> Unit,
        launchPurchase: () -> Unit,
        siteId: Int?,
    ) = configure(
        coroutineScope = coroutineScope,
        onPaymentCompleted = {
            handlePaymentAuthorized()
            handleRequestAuthorization()
        },
        onPaymentCancelled = { handlePaymentFailure() },
        onPaymentFailed = { handlePaymentFailure() },
        onPaymentError = { _, _ -> handlePaymentFailure() },
        onPaymentWebCancelled = { handlePaymentFailure() },
        siteId = siteId,
    )

    /** Has the lifecycle observers made for the activity that collects activityFlow next. */
    fun prepareActivityFlow() = initializeLifecycleObservers()

    /**
     * The receivers call these internal entry points, which forward to the private handlers
     * unchanged.
     */
    internal fun dispatchGooglePayResult(result: GooglePayLauncher.Result) {
        handleGooglePayResult(result)
    }

    internal fun dispatchStripeResult(result: PaymentSheetResult) {
        handleStripeResult(result)
    }

    internal fun dispatchStripeWebResult(result: ActivityResult) {
        handleStripeWebResult(result)
    }

    private fun cancelPaymentIntent(paymentIntentId: String) {
        // Without a site id the intent is left uncancelled on the backend.
        val safeSiteId = siteId ?: return

        // Call API to cancel the payment intent; the outcome is ignored
        scope?.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher inside the configured scope, so cancelling that scope may
            // stop the request.
            PaymentService.cancelPaymentIntent(
                safeSiteId,
                paymentIntentId,
                { },
                { },
            )
        }
    }

    private fun handleGooglePayResult(result: GooglePayLauncher.Result) {
        // The three launcher outcomes map to completed, cancelled and failed callbacks; a
        // completion in the checkout configure form reports the payment as authorized and then
        // requests authorization.
        when (result) {
            is GooglePayLauncher.Result.Completed -> {
                onPaymentCompleted?.invoke()
            }
            is GooglePayLauncher.Result.Canceled -> {
                onPaymentCancelled?.invoke("Google Pay was cancelled")
            }
            is GooglePayLauncher.Result.Failed -> {
                // If the error has no localized message, the interpolation puts the text null into
                // the message.
                onPaymentFailed?.invoke("Google Pay failed: ${result.error.localizedMessage}")
            }
        }
    }

    // Handle Stripe payment result
    private fun handleStripeResult(result: PaymentSheetResult) {
        // Same mapping as Google Pay, applied to the payment sheet outcome.
        when (result) {
            is PaymentSheetResult.Canceled -> {
                onPaymentCancelled?.invoke("Stripe payment was cancelled")
            }
            is PaymentSheetResult.Failed -> {
                onPaymentFailed?.invoke("Stripe payment failed: ${result.error.localizedMessage}")
            }
            is PaymentSheetResult.Completed -> {
                onPaymentCompleted?.invoke()
            }
        }
    }

    /**
     * Only RESULT_OK and RESULT_CANCELED are handled; any other code, such as RESULT_FIRST_USER,
     * calls no callback.
     */
    private fun handleStripeWebResult(result: ActivityResult) {
        // Cases represent the payment status of the web result
        when {
            // Successful payment
            result.resultCode == Activity.RESULT_OK -> onPaymentCompleted?.invoke()
            // Payment not completed
            result.resultCode == Activity.RESULT_CANCELED -> {
                // Cancel the payment intent on the backend
                result.data?.getStringExtra("payment_intent_id")
                    ?.let { paymentIntentId ->
                        cancelPaymentIntent(paymentIntentId)
                    }

                // Report the status returned with the web result
                result.data?.getParcelableExtra<PaymentStatus>("extra_payment_status")
                    ?.status?.let { status ->
                    when (status) {
                        // The intent cancellation above runs independently of this check, so it is
                        // attempted even when the status extra is missing or unlisted.
                        PaymentStatus.Status.CANCELED -> {
                            onPaymentWebCancelled?.invoke()
                        }
                        PaymentStatus.Status.FAILED -> {
                            // Passes a string resource id and a null message, so the receiver must
                            // resolve the text itself; in the checkout form both values are
                            // ignored.
                            onPaymentError?.invoke(R.string.stripe_web_payment_status_unknown, null)
                        }
                        PaymentStatus.Status.TIMED_OUT -> {
                            onPaymentError?.invoke(R.string.stripe_web_payment_status_timeout, null)
                        }
                        else -> {
                            // nothing to do for other statuses
                        }
                    }
                }
            }
        }
    }

    /**
     * Case-insensitive, so "wechatpay" and "PayNow" both count as redirect methods.
     */
    private fun isRedirectPayment(config: PaymentConfig): Boolean {
        return config.paymentMethod.equals("WECHATPAY", true) || // WeChat Pay
                config.paymentMethod.equals("PAYNOW", true)  // PayNow
    }

    // Initialize all lifecycle observers for the current activity
    fun initializeLifecycleObservers() {
        // Emits one action; each activity that collects activityFlow runs it with itself, creating
        // three observers bound to that activity, and no activity collecting means the action is
        // lost.
        scope?.launch {
            activityActions.emit { activity ->
                StripeLifecycleObserver(activity, stripeController)
                GooglePayLifecycleObserver(activity, googlePayController)
                StripeWebLifecycleObserver(activity, stripeWebController)
            }
        }
    }

    /**
     * Call this method to initialize the payment UI.
     */
    fun initializePaymentUi(
        config: PaymentConfig,
        googlePay: Boolean,
    ) = scope?.launch {
        // The googlePay flag takes priority over the payment method: googlePay=false with method
        // "PAYNOW" gives the web factory, while googlePay=true with "PAYNOW" still gives Google
        // Pay.
        val tppMobileFactory = when {
            googlePay -> GooglePayTppmFactory(config)
            isRedirectPayment(config) -> StripeWebTppmFactory(Application.instance, config)
            else -> StripeTppmFactory(Application.instance, config)
        }

        val tppPresenter = tppMobileFactory.create()

        // A presenter matching none of the three types leads to no emit, so no payment UI is
        // attached.
        when(tppPresenter) {
            is StripeTppPresenter -> {
                // The attach lambda waits on the flow until a PaymentSheet is supplied by whoever
                // collects the receiver's results; if nobody collects, this emit is dropped.
                paymentSheetActions.emit { paymentSheet ->
                    tppPresenter.attachPaymentSheet(paymentSheet)
                }
            }
            is GooglePayTppPresenter -> {
                googlePayActions.emit { googlePayLauncher ->
                    tppPresenter.attachGooglePayLauncher(googlePayLauncher)
                }
            }
            is StripeWebTppPresenter -> {
                stripeWebActions.emit { resultLauncher ->
                    tppPresenter.attachResultLauncher(resultLauncher)
                }
            }
        }
    }
}
