/*
 * Pays a cart on the provider's web page for redirect methods. The lifecycle observer registers an
 * activity-result launcher while it is constructed and, from onCreate, runs each launcher action
 * emitted by its result source while the activity is started; the page's activity result returns
 * through the same source. The presenter takes the launcher, asks for the cart's payment intent
 * and starts StripeWebViewActivity with its client secret, key and id and the method's display
 * name.
 */
package com.weldaza.fma.feature.checkout.thirdparty.stripeweb

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.weldaza.fma.feature.checkout.thirdparty.PaymentConfig
import com.weldaza.fma.feature.checkout.thirdparty.TppPresenter
import com.weldaza.fma.feature.checkout.thirdparty.TppmFactory
import com.weldaza.fma.feature.checkout.thirdparty.requestPaymentIntent
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.fma.views.stripe.StripeWebViewActivity
import com.weldaza.fma.views.stripe.StripeWebViewParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Launcher actions for the provider's payment page, and where its activity results go. */
interface StripeWebResultSource {
    /**
     * Collected only while the activity is started, restarting on each start.
     */
    val results: Flow<(ActivityResultLauncher<Intent>) -> Unit>
    fun onResult(result: ActivityResult)
}

/**
 * Registers the activity's result launcher for the payment page (before the activity starts) and,
 * while the activity is started, runs each action of [source] with it.
 */
class StripeWebLifecycleObserver(
    private val activity: BmaAppCompatActivity,
    private val source: StripeWebResultSource,
) : DefaultLifecycleObserver {

    /**
     * registerForActivityResult throws once the activity is started, so this observer must be
     * built during the activity's creation.
     */
    private val launcher = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        source::onResult,
    )

    init {
        // An observer added late is still brought up to the current state, so onCreate runs.
        activity.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        activity.lifecycleScope.launch {
            // Collection stops on stop and resumes on start, so nothing is launched while the
            // activity is stopped.
            activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                source.results.collect { action -> action(launcher) }
            }
        }
    }
}

/** Pays the config's cart on the provider's web page (redirect methods such as WeChat Pay). */
class StripeWebTppPresenter(
    private val context: Context,
    private val config: PaymentConfig,
) : TppPresenter {
    fun attachResultLauncher(resultLauncher: ActivityResultLauncher<Intent>) {
        // The !! holds because requestPaymentIntent only calls back with a client secret. A
        // missing publishable key or intent id is passed as an empty string, and this path never
        // marks the purchase as a contract purchase.
        config.requestPaymentIntent { intent ->
            resultLauncher.launch(
                StripeWebViewActivity.createIntent(
                    context,
                    StripeWebViewParams(
                        clientSecret = intent.clientSecret!!,
                        publishableKey = intent.publishableKey.orEmpty(),
                        paymentIntentId = intent.id.orEmpty(),
                        paymentMethodName = config.paymentName,
                        isContractPurchase = false,
                    ),
                ),
            )
        }
    }
}

class StripeWebTppmFactory(
    private val context: Context,
    private val config: PaymentConfig,
) : TppmFactory {
    /**
     * Each call gives a new presenter for the same context and config.
     */
    override fun create(): TppPresenter = StripeWebTppPresenter(context, config)
}
