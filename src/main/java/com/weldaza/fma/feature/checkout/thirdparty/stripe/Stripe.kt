/*
 * Pays a cart on Stripe's PaymentSheet. The lifecycle observer creates the sheet while it is
 * constructed, registers itself on the activity and, from onCreate, runs each sheet action emitted
 * by its result source while the activity is started; sheet results return through the same
 * source. The presenter takes the sheet, asks for the cart's payment intent, sets the publishable
 * key and opens the sheet for that intent with the shopper's billing details.
 */
package com.weldaza.fma.feature.checkout.thirdparty.stripe

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.stripe.android.PaymentConfiguration
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.weldaza.fma.feature.checkout.thirdparty.PaymentConfig
import com.weldaza.fma.feature.checkout.thirdparty.TppPresenter
import com.weldaza.fma.feature.checkout.thirdparty.TppmFactory
import com.weldaza.fma.feature.checkout.thirdparty.requestPaymentIntent
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Sheet actions for the Stripe payment sheet, and where its results go. */
interface StripeResultSource {
    /**
     * Collected only while the activity is started, restarting on each start.
     */
    val results: Flow<(PaymentSheet) -> Unit>
    fun onResult(result: PaymentSheetResult)
}

/**
 * Registers the activity's payment sheet (it must exist before the activity starts) and, while the
 * activity is started, runs each action of [source] with it.
 */
class StripeLifecycleObserver(
    private val activity: BmaAppCompatActivity,
    private val source: StripeResultSource,
) : DefaultLifecycleObserver {

    /**
     * The sheet registers for activity results when it is created, which is why the observer must
     * be built before the activity starts.
     */
    private val paymentSheet = PaymentSheet(activity, source::onResult)

    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        activity.lifecycleScope.launch {
            // Collection stops on stop and starts again on start, so the sheet is never presented
            // while the activity is stopped.
            activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                source.results.collect { action -> action(paymentSheet) }
            }
        }
    }
}

/**
 * Pays the config's cart on the Stripe payment sheet: the cart's payment intent is made first, and
 * its publishable key set up before the sheet opens.
 */
class StripeTppPresenter(
    private val context: Context,
    private val config: PaymentConfig,
) : TppPresenter {
    fun attachPaymentSheet(paymentSheet: PaymentSheet) {
        // PaymentConfiguration is app-wide; when the intent has no key, whatever key was set
        // before stays in use.
        config.requestPaymentIntent { intent ->
            intent.publishableKey?.let { PaymentConfiguration.init(context, it) }
            // The !! holds because requestPaymentIntent only calls back with a client secret; the
            // merchant name is the app's label, and the name or email may be null.
            paymentSheet.presentWithPaymentIntent(
                intent.clientSecret!!,
                PaymentSheet.Configuration(
                    merchantDisplayName = context.applicationInfo.loadLabel(context.packageManager).toString(),
                    defaultBillingDetails = PaymentSheet.BillingDetails(
                        email = config.customerDetails.email,
                        name = config.customerDetails.name,
                    ),
                ),
            )
        }
    }
}

class StripeTppmFactory(
    private val context: Context,
    private val config: PaymentConfig,
) : TppmFactory {
    /**
     * Each call gives a new presenter for the same context and config.
     */
    override fun create(): TppPresenter = StripeTppPresenter(context, config)
}
