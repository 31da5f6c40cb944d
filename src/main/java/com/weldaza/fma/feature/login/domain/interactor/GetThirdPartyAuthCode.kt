/*
 * Turns AppAuth's intent-based authorization into one suspending call. It first checks that some
 * activity can view the authorization URL. It then registers a result launcher on the caller's
 * ActivityResultRegistry, launches AppAuth's authorization intent, and suspends until the result
 * callback resumes it. The AuthorizationService lives only for one call and is disposed on a
 * result or on cancellation.
 */
package com.weldaza.fma.feature.login.domain.interactor

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import authparam.LaunchThirdPartyAuthParam
import com.weldaza.fma.feature.login.domain.interactor.exception.ThirdPartyAuthException
import kotlinx.coroutines.suspendCancellableCoroutine
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Opens the provider's sign-in page and waits for the authorization code it redirects back with.
 * With nothing on the device to open the page, or when the client comes back without a code, it
 * throws a [ThirdPartyAuthException] (a plain return without a result counts as cancelled).
 */
class GetThirdPartyAuthCode(private val context: Context) {

    suspend operator fun invoke(param: LaunchThirdPartyAuthParam): AuthorizationResponse {
        val request = param.openIdProvider.authorizationRequest()
        val intent = Intent(Intent.ACTION_VIEW, request.toUri())
        // Checked before suspending, so a device with nothing to open the page fails at once
        // instead of launching an intent no activity can take.
        if (intent.resolveActivity(context.packageManager) == null) {
            throw ThirdPartyAuthException(
                AuthorizationException.fromTemplate(
                    AuthorizationException.GeneralErrors.PROGRAM_CANCELED_AUTH_FLOW,
                    ActivityNotFoundException("Nothing on the device opens the provider's sign-in page"),
                ),
            )
        }
        return suspendCancellableCoroutine { continuation ->
            val service = AuthorizationService(context)
            val launcher = param.activityResultRegistry.register(KEY, ActivityResultContracts.StartActivityForResult()) { result ->
                service.dispose()
                val data = result.data
                val response = data?.let { AuthorizationResponse.fromIntent(it) }
                when {
                    // Success needs both RESULT_OK and a response parsed from the returned intent.
                    // An error carried in that intent is passed on as is. Anything else, such as
                    // back pressed with no data, counts as the user cancelling.
                    result.resultCode == Activity.RESULT_OK && response != null -> continuation.resume(response)
                    data != null && AuthorizationException.fromIntent(data) != null ->
                        continuation.resumeWithException(ThirdPartyAuthException(AuthorizationException.fromIntent(data)!!))
                    else -> continuation.resumeWithException(
                        ThirdPartyAuthException(AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW),
                    )
                }
            }
            // If the coroutine is cancelled before a result arrives, the launcher is unregistered
            // so its callback can't resume the continuation, and the service is released.
            continuation.invokeOnCancellation {
                launcher.unregister()
                service.dispose()
            }
            // Launched last, after the cancellation hook is in place, so a cancel any time after
            // launching is cleaned up.
            launcher.launch(service.getAuthorizationRequestIntent(request))
        }
    }

    companion object {
        /**
         * The registry key the result launcher is registered under.
         */
        const val KEY = "third_party_auth_code"
    }
}
