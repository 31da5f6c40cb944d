package com.weldaza.fma.feature.profile.domain

import com.weldaza.fma.core.data.cache.exception.DataNotFoundException
import com.weldaza.fma.core.functional.DispatcherProvider
import com.weldaza.fma.feature.profile.domain.interactor.GetRequiredSubscriberProfileFields
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedRelatedProfileType
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedSubscriberClientProfile
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedSubscriberClientProfileEditorState
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator
import com.weldaza.fma.feature.profile.presentation.ProfileEditorValidator
import com.weldaza.fma.feature.profile.presentation.ProfileField
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import com.weldaza.fma.feature.profile.presentation.mapper.merge
import intention.PendingProfileUpdateIntention
import intention.PendingProfileUpdateIntention.Close
import intention.PendingProfileUpdateIntention.Fetch
import intention.PendingProfileUpdateIntention.Flush
import intention.PendingProfileUpdateIntention.Update
import logging.Logger
import app.profile.ActionResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor

/**
 * Handles pending updates to the ClientProfile. This is a convenience class to manage the
 * asynchronous nature of updating the profile. It ensures that updates are scheduled and executed
 * in a throttled manner, and that the latest state is saved. Initializing the actor does not
 * automatically start any operations. Call [offerIntention] or [sendIntention]
 * to initiate updates.
 *
 * @property subscriberClientProfilePendingUpdateRepository The repository for managing profile updates.
 * @property dispatcherProvider Provides the dispatcher for coroutine execution.
 * @property validator Validates the profile data.
 * @property getSelectedSubscriberClientProfileEditorState Retrieves the current state of the profile editor.
 * @property getSelectedUserProfileType Retrieves the selected profile type.
 * @property getSelectedSubscriberClientProfile Retrieves the selected subscriber client profile.
 * @property getRequiredSubscriberProfileFields Retrieves the required fields for the profile.
 * @property throttleMillis The time in milliseconds to throttle updates.
 */
class PendingProfileUpdateActor(
    private val subscriberClientProfilePendingUpdateRepository: SubscriberClientProfilePendingUpdateRepository,
    dispatcherProvider: DispatcherProvider,
    private val validator: ProfileEditorValidator,
    private val getSelectedSubscriberClientProfileEditorState: GetSelectedSubscriberClientProfileEditorState,
    private val getSelectedUserProfileType: GetSelectedRelatedProfileType,
    private val getSelectedSubscriberClientProfile: GetSelectedSubscriberClientProfile,
    private val getRequiredSubscriberProfileFields: GetRequiredSubscriberProfileFields,
    private val throttleMillis: Long,
) {
    // One coroutine at a time: the actor loop and its timer share [updates] and [updateJob].
    private val scope = CoroutineScope(dispatcherProvider.dispatcher.limitedParallelism(1))
    private val updates = mutableListOf<Update>()
    private var updateJob:  Job? = null

    @OptIn(ObsoleteCoroutinesApi::class)
    private var actorChannel: SendChannel<PendingProfileUpdateIntention> = scope.actor<PendingProfileUpdateIntention> {
        for (intention in channel) when (intention) {
            is Update -> {
                updates.add(intention)
                delayExecuteUpdates()
            }
            is Fetch -> {
                try {
                    // Pending changes are synced before the profile is read, so the returned
                    // profile includes them.
                    subscriberClientProfilePendingUpdateRepository.sync()
                    when (val result = getSelectedSubscriberClientProfile()) {
                        is ActionResult.ClientData -> intention.deferred.complete(result.profile)
                        is ActionResult.ClientError -> intention.deferred.completeExceptionally(result.throwable)
                        // An empty result also completes the deferred, so a caller awaiting Fetch
                        // does not wait forever.
                        ActionResult.UseCaseEmpty, null -> intention.deferred.completeExceptionally(DataNotFoundException("No subscriber client profile was created"))
                    }
                } catch (e: Throwable) {
                    // Any failure goes to the caller's deferred, and the actor loop keeps running
                    // for later intentions.
                    intention.deferred.completeExceptionally(e)
                }
            }
            is Flush -> {
                // Flush stops any pending timer and waits for it, so queued updates are applied
                // here, immediately, and not a second time by the timer.
                updateJob?.cancelAndJoin()
                if (updates.isNotEmpty()) {
                    executeUpdates(updates)
                }
                updates.clear()

                // Merge the saved state into the editor state and validate it strictly
                val savedState = subscriberClientProfilePendingUpdateRepository.flowState.value
                val editorState = getSelectedSubscriberClientProfileEditorState()
                val mergedState = merge(editorState, savedState)

                // Flush validates strictly for the selected profile type, unlike the throttled
                // path, which keeps whatever validation state the updates produced.
                val validatedState = validator.validate(
                    state = mergedState,
                    editMode = ProfileFieldValidator.ValidationMode.STRICT,
                    profileType = getSelectedUserProfileType()
                )

                subscriberClientProfilePendingUpdateRepository.save(validatedState)
            }
            is Close -> {
                // The pending timer is stopped before the stored state is cleared, so no late save
                // follows Close.
                updateJob?.cancelAndJoin()
                updates.clear()
                subscriberClientProfilePendingUpdateRepository.clear()
                // Once the channel is closed, trySend fails and send throws for any later
                // intention.
                channel.close()
            }
        }
    }

    private suspend fun delayExecuteUpdates() {
        // Cancelling and joining the earlier timer first, here in the actor loop, keeps one
        // delayed run at most, so each Update restarts the wait. With throttleMillis = 500 and
        // updates at 0 ms and 300 ms, both are applied together at about 800 ms.
        updateJob?.cancelAndJoin()
        // The timer runs in its own coroutine so the actor loop returns at once and keeps taking
        // intentions during the delay.
        updateJob = scope.launch {
            delay(throttleMillis)
            if (updates.isNotEmpty()) executeUpdates(updates)
            updates.clear()
            // Clearing the reference marks that no delayed run is pending once this one has
            // finished.
            updateJob = null
        }
    }

    private suspend fun executeUpdates(updates: List<Update>) {
        val savedState = subscriberClientProfilePendingUpdateRepository.flowState.value
        // While a save is in progress, the pending state is rebuilt from the editor state instead
        // of the stored one.
        // A first edit starts from the editor state too, so the pending edit holds the whole
        // profile, and a field the client empties stays empty.
        var initialState = if (savedState.isSaving || savedState == SubscriberClientProfileEditorState())
            getSelectedSubscriberClientProfileEditorState() else savedState
        // Updates are applied in the order they were received, each on the result of the one
        // before.
        updates.forEach {
            if (it != null) {
                initialState = it.applyTo(initialState)
            } else {
                Logger.w("PendingProfileUpdateActor: update is null")
                initialState = SubscriberClientProfileEditorState()
            }
        }

        // Save if invalid
        if (initialState.validationState != SubscriberClientProfileEditorState.ValidationState.VALID) {
            subscriberClientProfilePendingUpdateRepository.save(initialState)
            return
        }

        // A state that is valid on its own is still stored as Invalid(null) when the required
        // subscriber fields are not satisfied.
        if (!getRequiredSubscriberProfileFields().isValid(initialState)) {
            initialState = initialState.copy(validationState = SubscriberClientProfileEditorState.ValidationState.INVALID)
        }

        subscriberClientProfilePendingUpdateRepository.save(initialState)
    }

    fun offerIntention(intention: PendingProfileUpdateIntention) {
        // This does not suspend. The result is not checked, so an intention the channel refuses is
        // dropped.
        actorChannel.trySend(intention)
    }

    suspend fun sendIntention(intention: PendingProfileUpdateIntention) {
        // This suspends until the actor channel accepts the intention.
        actorChannel.send(intention)
    }

    /**
     * Updates are throttled by 500 ms unless another value is given.
     */
    class Factory(
        private val subscriberClientProfilePendingUpdateRepository: SubscriberClientProfilePendingUpdateRepository,
        private val dispatcherProvider: DispatcherProvider,
        private val validator: ProfileEditorValidator,
        private val getSelectedSubscriberClientProfileEditorState: GetSelectedSubscriberClientProfileEditorState,
        private val getSelectedUserProfileType: GetSelectedRelatedProfileType,
        private val getSelectedSubscriberClientProfile: GetSelectedSubscriberClientProfile,
        private val getRequiredSubscriberProfileFields: GetRequiredSubscriberProfileFields,
        private val throttleMillis: Long = 500L
    ) {
        fun build(): PendingProfileUpdateActor {
            return PendingProfileUpdateActor(
                subscriberClientProfilePendingUpdateRepository,
                dispatcherProvider,
                validator,
                getSelectedSubscriberClientProfileEditorState,
                getSelectedUserProfileType,
                getSelectedSubscriberClientProfile,
                getRequiredSubscriberProfileFields,
                throttleMillis
            )
        }
    }
}
