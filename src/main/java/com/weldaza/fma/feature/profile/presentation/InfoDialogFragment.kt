/*
 * Shows the message from navigation arguments in a themed Material alert dialog whose only button,
 * OK, closes it.
 */
package com.weldaza.fma.feature.profile.presentation

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.navArgs
import com.weldaza.fma.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class InfoDialogFragment : DialogFragment() {
    private val args by navArgs<InfoDialogArgs>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The null listener on OK means pressing it only dismisses the dialog.
        return MaterialAlertDialogBuilder(ContextThemeWrapper(requireContext(), R.style.FMA_Dialog))
            .setMessage(args.message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
