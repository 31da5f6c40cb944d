/*
 * Holds an in-memory profile edit and an optional waiver signature until they are saved. Callers
 * push edits with setEditorState and a signature with setPendingSignature.
 * savePendingProfileUpdate sends the edit through UpdateSubscriberClientProfile. When that returns
 * client data, it uploads the signature for the returned client id. Both pending values are reset
 * after a successful save or by clearPendingUpdate.
 */
package com.weldaza.fma.feature.profile.domain

import app.profile.ActionResult
import com.weldaza.fma.feature.profile.domain.interactor.UpdateSubscriberClientProfile
import com.weldaza.fma.feature.profile.domain.interactor.UploadSubscriberClientLiabilityWaiverSignature
import com.weldaza.fma.feature.profile.domain.interactor.UploadWaiverParams
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import com.weldaza.fma.feature.profile.presentation.WaiverSignature
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class SubscriberClientProfilePendingUpdateRepositoryImpl(
    private val updateSubscriberClientProfile: UpdateSubscriberClientProfile,
    private val uploadSubscriberClientLiabilityWaiverSignature: UploadSubscriberClientLiabilityWaiverSignature
) : SubscriberClientProfilePendingUpdateRepository {
    private var _editorState = MutableStateFlow(SubscriberClientProfileEditorState())
    override val editorState: StateFlow<SubscriberClientProfileEditorState>
        get() = _editorState

    /**
     * Kept apart from the editor state so that replacing the state with setEditorState leaves a
     * set signature in place.
     */
    private var pendingSignature = MutableStateFlow<WaiverSignature?>(null)

    override fun setPendingSignature(signature: WaiverSignature) {
        pendingSignature.value = signature
    }

    override fun clearPendingUpdate() {
        _editorState.value = SubscriberClientProfileEditorState()
        pendingSignature.value = null
    }

    override suspend fun savePendingProfileUpdate() {
        val currentState = editorState.value
        // Precondition: the state must be validated as VALID. Any other validation state throws
        // before anything is sent.
        if (currentState.validationState != SubscriberClientProfileEditorState.ValidationState.VALID) {
            throw IllegalStateException("Only validated, and valid state can be saved.")
        }
        val profileUpdateResult = updateSubscriberClientProfile(currentState)
        // The signature is uploaded only if one was set and the update returned
        // ActionResult.ClientData. Otherwise it is dropped by the reset below.
        pendingSignature.value?.let { signature ->
            if (profileUpdateResult is ActionResult.ClientData) {
                uploadSubscriberClientLiabilityWaiverSignature(
                    UploadWaiverParams(
                        clientId = profileUpdateResult.profile.subscriberClientId,
                        signature = signature
                    )
                )
            }
        }
        // The reset runs only if no call above threw. An exception leaves the edit and the
        // signature in place.
        clearPendingUpdate()
    }

    override fun setEditorState(update: SubscriberClientProfileEditorState) {
        _editorState.value = update
    }
}
