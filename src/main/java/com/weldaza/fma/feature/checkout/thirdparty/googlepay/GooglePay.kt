/*
 * Pays a cart with Google Pay through Stripe's GooglePayLauncher. The lifecycle observer builds
 * the launcher while it is constructed, registers itself on the activity and, from onCreate, runs
 * each launcher action emitted by its result source while the activity is started; payment results
 * go back through the same source. The presenter takes the launcher, asks for the cart's payment
 * intent and opens the Google Pay sheet with its client secret.
 */
package com.weldaza.fma.feature.checkout.thirdparty.googlepay

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.stripe.android.googlepaylauncher.GooglePayEnvironment
import com.stripe.android.googlepaylauncher.GooglePayLauncher
import com.weldaza.fma.Application
import com.weldaza.fma.feature.checkout.thirdparty.PaymentConfig
import com.weldaza.fma.feature.checkout.thirdparty.TppPresenter
import com.weldaza.fma.feature.checkout.thirdparty.TppmFactory
import com.weldaza.fma.feature.checkout.thirdparty.requestPaymentIntent
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Launcher actions for the Google Pay sheet, and where its results go. */
interface GooglePayResultSource {
    /**
     * Collected only while the activity is started; collection restarts on each start.
     */
    val results: Flow<(GooglePayLauncher) -> Unit>
    fun onResult(result: GooglePayLauncher.Result)
}

/**
 * Registers the activity's Google Pay launcher (it must exist before the activity starts) and,
 * while the activity is started, runs each action of [source] with it.
 */
class GooglePayLifecycleObserver(
    private val activity: BmaAppCompatActivity,
    private val source: GooglePayResultSource,
) : DefaultLifecycleObserver {

    /**
     * Created during construction, so the observer must be built before the activity starts. The
     * merchant country falls back to the default locale's country when no location settings or
     * country are known; the launcher uses the production environment, and its ready callback does
     * nothing.
     */
    private val launcher = GooglePayLauncher(
        activity,
        GooglePayLauncher.Config(
            environment = GooglePayEnvironment.Production,
            merchantCountryCode = Application.getInstance().getCredentialsManager().getLocationSettings()?.country
                ?: Locale.getDefault().country,
            merchantName = activity.applicationInfo.loadLabel(activity.packageManager).toString(),
        ),
        { },
        source::onResult,
    )

    init {
        // An observer added late is still brought up to the current state, so onCreate runs even
        // when the activity is already created.
        activity.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        activity.lifecycleScope.launch {
            // repeatOnLifecycle stops collecting on stop and starts again on start, so the
            // launcher is never used while the activity is stopped.
            activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                source.results.collect { action -> action(launcher) }
            }
        }
    }
}

/** Pays the config's cart with Google Pay once the launcher is attached. */
class GooglePayTppPresenter(private val config: PaymentConfig) : TppPresenter {
    fun attachGooglePayLauncher(launcher: GooglePayLauncher) {
        // The !! holds because requestPaymentIntent only calls back when the client secret is
        // non-null.
        config.requestPaymentIntent { intent -> launcher.presentForPaymentIntent(intent.clientSecret!!) }
    }
}

class GooglePayTppmFactory(private val config: PaymentConfig) : TppmFactory {
    /**
     * Each call gives a new presenter for the same config.
     */
    override fun create(): TppPresenter = GooglePayTppPresenter(config)
}
