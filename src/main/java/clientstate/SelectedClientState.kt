/*
 * The states a selected-client lookup can end in. Only Selected carries a client id, and
 * Unauthenticated carries a flag.
 */
package clientstate

import com.weldaza.fma.core.domain.SubscriberClientId

/** The signed-in user's client at the selected location, as GetSelectedSubscriberClientState finds it. */
sealed class SelectedClientState {
    /** Not signed in; [hasClient] is kept for callers that remember a client from before. */
    data class Unauthenticated(val hasClient: Boolean) : SelectedClientState()

    /** Signed in with no client at the location. */
    object None : SelectedClientState()

    /** The client may not buy or book here. */
    object Blocked : SelectedClientState()

    /** The client's profile must be completed first. */
    object RequiresProfile : SelectedClientState()

    /**
     * The client found at the location, with its id.
     */
    data class Selected(val subscriberClientId: SubscriberClientId) : SelectedClientState()
}
