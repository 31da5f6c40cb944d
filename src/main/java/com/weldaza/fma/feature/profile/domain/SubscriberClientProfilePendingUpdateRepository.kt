/*
 * Keeps an unsaved profile edit in a StateFlow together with a waiver signature waiting to go with
 * it. Implementers supply the five abstract members, and the default members forward to them. sync
 * sends the edit only when the editor state is marked VALID, so validation must run and its result
 * be written back through setEditorState before sync is called.
 */
package com.weldaza.fma.feature.profile.domain

import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import com.weldaza.fma.feature.profile.presentation.WaiverSignature
import kotlinx.coroutines.flow.StateFlow

/**
 * The profile edit the client has not saved yet, and a signed liability waiver waiting for it: both
 * are sent together once the edit is valid.
 */
interface SubscriberClientProfilePendingUpdateRepository {
    val editorState: StateFlow<SubscriberClientProfileEditorState>

    fun setPendingSignature(signature: WaiverSignature)

    fun clearPendingUpdate()

    suspend fun savePendingProfileUpdate()

    fun setEditorState(update: SubscriberClientProfileEditorState)

    /** The pending edit as the update actor reads it. */
    val flowState: StateFlow<SubscriberClientProfileEditorState> get() = editorState

    /**
     * Exposes the same flow typed as nullable; with this default it never emits null.
     */
    fun observePendingUpdate(): StateFlow<SubscriberClientProfileEditorState?> = editorState

    /**
     * The save and clear overloads only forward to the abstract members, so their behaviour is set
     * there.
     */
    fun save(state: SubscriberClientProfileEditorState) = setEditorState(state)

    fun save(signature: WaiverSignature) = setPendingSignature(signature)

    fun clear() = clearPendingUpdate()

    /** Sends the pending edit (and waiver) when it was validated as valid; else keeps it. */
    suspend fun sync() {
        // An INVALID or not yet validated state stays pending and nothing is sent.
        if (editorState.value.validationState == SubscriberClientProfileEditorState.ValidationState.VALID) {
            savePendingProfileUpdate()
        }
    }
}
