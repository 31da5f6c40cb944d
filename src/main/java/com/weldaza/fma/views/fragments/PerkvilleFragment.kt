/*
 * Base for the perks program's screens. It resolves a ClassServiceClient lazily through Koin and
 * builds the signed-in client from the subscriber client id in CredentialsManager. loadStatusText
 * turns the callback-based GetBalanceRequest into one suspend call, then picks a status string
 * from the answer. Subclasses call it from a coroutine that belongs to the fragment, because it
 * reads the context and resources.
 */
package com.weldaza.fma.views.fragments

import com.mindbodyonline.data.services.ClassServiceClient
import com.weldaza.fma.R
import credentials.CredentialsManager
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.java.KoinJavaComponent
import requests.GetBalanceRequest
import kotlin.coroutines.resume

/**
 * Base of the perks program's screens: the session the program's requests are sent with and the
 * client they are made for.
 */
abstract class PerkvilleFragment : BaseFragment() {

    /**
     * Koin resolves this lazily, on the first getPerkService call, not when the fragment is built.
     */
    private val perkService = KoinJavaComponent.inject<ClassServiceClient>(ClassServiceClient::class.java)

    /** The session whose token the program's requests carry. */
    protected fun getPerkService(): ClassServiceClient = perkService.value

    /** The app's settings of the signed-in session; the token is read from them. */
    protected fun settings(): ClassServiceClient = getPerkService()

    /** The signed-in client at the selected site. */
    protected fun user(): Client =
        Client(CredentialsManager.getInstance(requireContext()).getSubscriberClientId()?.value.orEmpty())

    /**
     * Where the member stands in the program, asked afresh: their balance once they are in it,
     * else (also when the program does not answer) that they have not joined yet.
     */
    protected suspend fun loadStatusText(): String {
        // The site id and the token are read before the request starts, so a change made while it
        // runs does not affect it.
        val siteId = CredentialsManager.getInstance(requireContext()).getSiteId()
        val token = getPerkService().getToken("")
        // Both callbacks resume the coroutine exactly once. A failure and an unsuccessful response
        // both resume with null, so callers never see an exception from the request.
        val entity = suspendCancellableCoroutine { continuation ->
            val request = GetBalanceRequest(
                siteId,
                token,
                { response -> continuation.resume(response?.entity?.takeIf { response.isSuccess }) },
                { continuation.resume(null) },
            )
            // This is registered before execute, so cancelling the calling coroutine, for example
            // when the screen goes away, also cancels the request in flight.
            continuation.invokeOnCancellation { request.cancel() }
            request.execute()
        }
        // A null entity or an inactive member both fall to the subscribe text. For example, an
        // active entity with a balance of 120 fills "120" into the member string.
        return if (entity != null && entity.isActive) {
            getString(R.string.perkville_status_member, entity.balance.toString())
        } else {
            getString(R.string.perkville_subscribe_status)
        }
    }

    /** A client of the selected site, by [id]. */
    class Client(val id: String)
}
