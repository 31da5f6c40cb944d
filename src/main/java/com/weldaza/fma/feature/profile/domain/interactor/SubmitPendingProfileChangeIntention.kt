package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.profile.domain.PendingProfileUpdateActor
import intention.PendingProfileUpdateIntention

/**
 *
 * Request a @see [PendingProfileUpdateActor] to evaluate the @see [PendingProfileUpdateIntention]
 */
class SubmitPendingProfileChangeIntention(
    private val pendingProfileUpdateActorFactory: PendingProfileUpdateActor.Factory
) : UseCase2<PendingProfileUpdateIntention?, Unit> {

    /**
     * Not synchronised; concurrent calls could each build their own actor.
     */
    private var actor: PendingProfileUpdateActor? = null

    // Lazily builds the actor on first use and keeps it until it is reset
    private fun requireActor(): PendingProfileUpdateActor =
        actor ?: pendingProfileUpdateActorFactory.build().also { actor = it }

    /**
     * Send a reset intention to the current Actor, if any, and clear our instance of it.
     */
    fun reset() {
        // Offered rather than sent, so reset does not suspend and can be called from
        // non-suspending code.
        actor?.offerIntention(PendingProfileUpdateIntention.Reset)
        actor = null
    }

    /**
     * A null intention is ignored and does not build an actor.
     */
    override suspend fun invoke(param: PendingProfileUpdateIntention?) {
        param?.let { intention ->
            requireActor().sendIntention(intention)
            // After a Reset the actor is dropped, so the next intention builds a fresh one from
            // the factory.
            if (intention is PendingProfileUpdateIntention.Reset) {
                this.actor = null
            }
        }
    }
}
