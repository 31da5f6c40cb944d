/*
 * Picks which editor state the screen shows: the loaded profile or the pending edit.
 */
package com.weldaza.fma.feature.profile.presentation.mapper

import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState

/**
 * [editorState] (the client's profile as loaded) until the client edits it, then [savedState] (the
 * pending edit): the update actor starts that edit from the loaded profile, so it holds every field,
 * a field the client emptied included.
 */
fun merge(
    editorState: SubscriberClientProfileEditorState,
    savedState: SubscriberClientProfileEditorState,
): SubscriberClientProfileEditorState =
    if (savedState.copy(isSaving = false) == SubscriberClientProfileEditorState()) {
        // A pending state equal to the defaults, isSaving aside, counts as no edit. For example, a
        // default with isSaving = true gives the loaded values with isSaving true.
        editorState.copy(isSaving = savedState.isSaving)
    } else {
        // Any change from the defaults, even a single error, makes the pending state win whole.
        savedState
    }
