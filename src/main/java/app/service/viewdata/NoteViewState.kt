/*
 * Separates an empty note from a ready one, whose text may still be null.
 */
package app.service.viewdata

sealed class NoteViewState {
    object EmptyNoteState : NoteViewState()

    data class ReadyNoteState(
        val note: String? = null
    ) : NoteViewState()
}
