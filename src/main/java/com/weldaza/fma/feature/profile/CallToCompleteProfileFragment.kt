/*
 * Shows the number of required profile fields, followed by the missing ones, as a one-button
 * alert. newInstance stores the fields, count and action in the arguments, and onCreateDialog
 * reads them back, so the dialog rebuilds itself from its arguments after recreation.
 */
package com.weldaza.fma.feature.profile

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.weldaza.fma.R

/**
 * Tells a client whose profile lacks fields the site requires, and who can't fill them in
 * themselves, to have the studio complete it before they [Action] again.
 */
class CallToCompleteProfileFragment : DialogFragment() {

    /** What the client was doing when the profile stopped them. */
    enum class Action { BOOK }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // A missing list shows no field lines.
        val fields = args.getStringArrayList(ARG_FIELDS).orEmpty()
        // Example: a count of 2 with the fields Phone and Address gives the formatted message,
        // then Phone and Address, each on its own line.
        val message = listOf(getString(R.string.complete_profile_message, args.getInt(ARG_REQUIRED_COUNT)))
            .plus(fields)
            .joinToString("\n")
        // The OK button has no listener, so tapping it only dismisses the dialog.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.complete_profile_title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    companion object {
        const val TAG = "CallToCompleteProfileFragment"
        private const val ARG_FIELDS = "fields"
        private const val ARG_REQUIRED_COUNT = "requiredCount"
        private const val ARG_ACTION = "action"

        /**
         * The fields are copied into an ArrayList so that getStringArrayList can read them back.
         */
        fun newInstance(fields: List<String>, requiredCount: Int, action: Action) = CallToCompleteProfileFragment().apply {
            arguments = bundleOf(
                ARG_FIELDS to ArrayList(fields),
                ARG_REQUIRED_COUNT to requiredCount,
                ARG_ACTION to action.name,
            )
        }
    }
}
