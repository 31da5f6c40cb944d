/*
 * The messages sent to the pending profile update actor. Update carries a function rather than a
 * new state, so each edit applies to whatever state the actor holds when it processes it. Fetch
 * carries a deferred the caller awaits for the profile. Reset extends Close, so handling written
 * for Close also covers Reset.
 */
package intention

import com.weldaza.fma.feature.profile.domain.SubscriberClientProfileEntity
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import kotlinx.coroutines.CompletableDeferred

/**
 * What the pending profile update actor is asked to do: apply an edit (throttled), send the valid
 * pending edit and fetch the client's profile, validate and keep the pending edit now, or drop it
 * and stop.
 */
sealed class PendingProfileUpdateIntention {

    /** One edit of the pending profile: [applyTo] gives the state with the edit made. */
    class Update(
        private val edit: (SubscriberClientProfileEditorState) -> SubscriberClientProfileEditorState,
    ) : PendingProfileUpdateIntention() {
        fun applyTo(state: SubscriberClientProfileEditorState): SubscriberClientProfileEditorState = edit(state)
    }

    /** Sends the pending edit when it is valid, then completes [deferred] with the client's profile. */
    class Fetch(
        val deferred: CompletableDeferred<SubscriberClientProfileEntity> = CompletableDeferred(),
    ) : PendingProfileUpdateIntention()

    /** Applies the queued edits now and keeps the pending edit, validated strictly. */
    object Flush : PendingProfileUpdateIntention()

    /** Drops the queued and pending edits and stops the actor. */
    open class Close : PendingProfileUpdateIntention()

    /** Closes the current actor; the next intention starts a fresh one. */
    object Reset : Close()
}
