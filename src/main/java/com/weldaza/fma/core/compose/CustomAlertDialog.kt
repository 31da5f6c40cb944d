/*
 * Turns an AlertActions into a platform AlertDialog and shows it at once in the action's context.
 */
package com.weldaza.fma.core.compose

import androidx.appcompat.app.AlertDialog

/** Shows one of the app's [AlertActions]; [onConfirm] hears its confirm button. */
class CustomAlertDialog {

    fun show(action: AlertActions, onConfirm: (() -> Unit)?) {
        AlertDialog.Builder(action.context)
            .setTitle(action.title)
            .setMessage(action.message)
            .setPositiveButton(action.confirmText) { dialog, _ ->
                dialog.dismiss()
                // This runs after the dialog is dismissed and is skipped when null. The cancel
                // button only closes the dialog.
                onConfirm?.invoke()
            }
            .apply { if (action.hasCancel) setNegativeButton(android.R.string.cancel, null) }
            .show()
    }
}
