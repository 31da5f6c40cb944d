package creditcard

import com.weldaza.fma.core.domain.SubscriberClientId

/** The stored card of client [id]; [useLocalSource] reads the cached card instead of asking the server. */
data class CreditCardRequest(
    val id: SubscriberClientId,
    val useLocalSource: Boolean = false,
) {
    /** The same as [id]. */
    val subscriberClientId: SubscriberClientId get() = id
}
