/*
 * Shows a fixed error alert built with Material components when the fragment creates its dialog.
 */
package com.weldaza.fma.feature.profile.presentation

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.weldaza.fma.R

/**
 * Tells the user that something went wrong, with one OK button. [onResult] gets the button
 * pressed.
 */
class GenericErrorDialog(
    private val onResult: ((DialogInterface, Int) -> Unit)? = null,
) : DialogFragment() {

    /**
     * The title and message come from string resources. The OK button passes the dialog and the
     * button id to onResult when one is given, and the alert closes after the click in either
     * case.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.set_error)
            .setMessage(R.string.generic_error)
            .setPositiveButton(android.R.string.ok) { dialog, which -> onResult?.invoke(dialog, which) }
            .create()
}
