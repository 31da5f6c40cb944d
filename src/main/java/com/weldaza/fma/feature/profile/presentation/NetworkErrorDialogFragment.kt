/*
 * Builds the network error alert when the fragment creates its dialog, and adds a retry button
 * only when asked to.
 */
package com.weldaza.fma.feature.profile.presentation

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.weldaza.fma.R

/**
 * Tells the user that the server could not be reached. With [showRetry] it also offers a retry
 * button (the negative one); [onResult] gets the button pressed.
 */
class NetworkErrorDialogFragment(
    private val onResult: ((DialogInterface, Int) -> Unit)? = null,
    private val showRetry: Boolean = false,
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.network_error_title)
            .setMessage(R.string.network_error_message)
            .setPositiveButton(android.R.string.ok) { dialog, which -> onResult?.invoke(dialog, which) }
        // Without showRetry the dialog has only the OK button.
        if (showRetry) {
            // Both buttons call the same onResult, so the callback tells them apart by the button
            // id, for example DialogInterface.BUTTON_NEGATIVE for retry.
            builder.setNegativeButton(R.string.network_error_retry) { dialog, which -> onResult?.invoke(dialog, which) }
        }
        return builder.create()
    }
}
