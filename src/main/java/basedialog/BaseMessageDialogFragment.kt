package basedialog

import androidx.fragment.app.DialogFragment

/**
 * Base of the app's message dialogs: a dialog fragment whose setters hand back the dialog itself
 * ([T]), so that a dialog is set up in one chain before it is shown.
 */
abstract class BaseMessageDialogFragment<T : BaseMessageDialogFragment<T>> : DialogFragment()
