/*
 * Shows the Perkville subscription screen, with a status line and a subscribe button. A tap on the
 * button sends a SubscribeRequest with the current user's id and stored token, and the request's
 * callbacks turn the reply into a success or error dialog. The pending request is kept in one
 * field, so a new tap or onPause can cancel it, and only one is live at a time. The status text is
 * reloaded on every resume.
 */
package com.weldaza.fma.views.fragments

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.fragment.findNavController
import app.android.tintDrawable
import com.android.volley.VolleyError
import com.weldaza.fma.R
import com.weldaza.fma.model.PKVAddClientResponse
import network.SubscribeRequest
import com.weldaza.fma.util.ButtonTinter
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.androidx.navigation.NavigationController
import kotlinx.coroutines.launch

/**
 * A [PerkvilleFragment] which subscribes the client to Perkville.
 */
@Instrumented
class PerkvilleSubscribeFragment : PerkvilleFragment() {
    /**
     * Nullable because the lookup may find nothing; onResume's update is then skipped.
     */
    private var statusText: TextView? = null
    /**
     * The request now in flight, kept so it can be cancelled; null when nothing is pending.
     */
    private var subscribeRequest: SubscribeRequest? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.perkville_subscribe_layout, container, false)
        statusText = view.findViewById<TextView>(R.id.status_text)
        val icColor = ContextCompat.getColor(view.context, R.color.ic_launcher_background)
        // requireViewById throws if the layout lacks the button, unlike the lookup for the status
        // text.
        view.requireViewById<Button>(R.id.btn_subscribe).apply {
            ButtonTinter.tint(this, icColor)
            setOnClickListener { handleButtonClick(it as Button) }
        }
        // Although named top, this drawable goes in the left slot of the status text.
        val top = view.context.tintDrawable(0xff333333.toInt(), R.drawable.ic_service_perkville)
        statusText?.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs in the lifecycle scope, so loading stops with the fragment, and it repeats on each
        // resume to refresh the status.
        lifecycleScope.launch { statusText?.text = loadStatusText() }
    }

    override fun onPause() {
        super.onPause()
        // Cancels any pending request and clears the field, so a later subscribe starts with
        // nothing pending.
        subscribeRequest.let {
            it?.cancel()
            subscribeRequest = null
        }
    }

    private fun handleButtonClick(button: Button) {
        when (button.id) {
            R.id.btn_subscribe -> subscribe()
        }
    }

    /**
     * Attempt a subscription.
     */
    private fun subscribe() {
        // Cancels an earlier request, so repeated taps leave only the newest one running.
        subscribeRequest?.cancel()

        val clientId = user().id
        val token = settings().getToken("")
        subscribeRequest = SubscribeRequest(
            clientId,
            token,
            { handleSubscribeResponse(it) },
            { handleSubscribeError(it) }).apply { start() }
    }

    /**
     * Handle a subscription response.
     */
    private fun handleSubscribeResponse(response: PKVAddClientResponse?) {
        // A null response falls to the run block below and gets the same generic message as an
        // unrecognised one.
        response?.apply {
            if (isSuccess) {
                dialogHelper.showMessage(
                    getString(R.string.pkv_subscription_success),
                    DialogInterface.OnClickListener { _, _ ->
                        // Go back once the success message is dismissed.
                        val controller: NavController = findNavController()
                        // A NavHostController is popped through NavigationController's wrapper,
                        // and any other controller is popped directly.
                        if (controller !is NavHostController) {
                            controller.popBackStack()
                        } else {
                            NavigationController.popBackStack(controller)
                        }
                    }
                )
            } else if (isFailure && errors != null && errors.size > 0) {
                val error = errors[0]
                dialogHelper.showError(Throwable(error.message))
            } else {
                // Unknown error occurred.
                dialogHelper.showError(Throwable(getString(R.string.perkville_register_message)))
            }
        } ?: run {
            // Unknown error.
            dialogHelper.showError(Throwable(getString(R.string.perkville_register_message)))
        }
    }

    /**
     * Handle a subscription error.
     */
    private fun handleSubscribeError(error: VolleyError) {
        // Volley errors reach the dialog unchanged.
        dialogHelper.showError(error)
    }
}
