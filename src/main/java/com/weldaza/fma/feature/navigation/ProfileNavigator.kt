/*
 * Shows dialogs on a fragment's parent fragment manager: either an AlertDialog whose button choice
 * returns as a fragment result under a key the caller chooses, or CallToCompleteProfileFragment.
 * The asking dialog reads all its texts from its arguments, and the caller must listen on that
 * same manager with the same key.
 */
package com.weldaza.fma.feature.navigation

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.weldaza.fma.feature.profile.CallToCompleteProfileFragment

/**
 * Sends a client whose profile or billing info a booking lacks where they can complete it: a dialog
 * that asks first, or the screen that tells them to contact the studio.
 */
object ProfileNavigator {

    /** The key of the action a dialog result carries. */
    const val RESULT_ACTION = "book.info.dialog.result.action"
    const val ACTION_NEGATIVE = 2
    const val ACTION_POSITIVE = 3

    /**
     * Asks with [title] and [message]; the choice comes back to [fragment]'s parent fragment manager
     * as a result under [requestKey], its [RESULT_ACTION] being [ACTION_POSITIVE] or [ACTION_NEGATIVE].
     */
    @JvmStatic
    fun showUpdateDialog(
        fragment: Fragment,
        title: String,
        message: String,
        positiveLabel: String,
        negativeLabel: String,
        requestKey: String,
    ) {
        // The texts travel in the arguments, so a dialog that the fragment manager recreates after
        // a configuration change rebuilds itself; the request key doubles as the fragment tag.
        UpdateDialogFragment().apply {
            arguments = bundleOf(
                ARG_TITLE to title,
                ARG_MESSAGE to message,
                ARG_POSITIVE to positiveLabel,
                ARG_NEGATIVE to negativeLabel,
                ARG_REQUEST_KEY to requestKey,
            )
        }.show(fragment.parentFragmentManager, requestKey)
    }

    /** Tells the client which of the site's [requiredCount] required [fields] the studio must complete. */
    @JvmStatic
    fun openCompleteProfile(
        fragment: Fragment,
        fields: List<String>,
        requiredCount: Int,
        action: CallToCompleteProfileFragment.Action,
    ) {
        CallToCompleteProfileFragment.newInstance(fields, requiredCount, action)
            .show(fragment.parentFragmentManager, CallToCompleteProfileFragment.TAG)
    }

    /**
     * Argument keys shared by showUpdateDialog and UpdateDialogFragment.
     */
    private const val ARG_TITLE = "title"
    private const val ARG_MESSAGE = "message"
    private const val ARG_POSITIVE = "positive"
    private const val ARG_NEGATIVE = "negative"
    private const val ARG_REQUEST_KEY = "requestKey"

    /** The asking dialog of [showUpdateDialog]. */
    class UpdateDialogFragment : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val args = requireArguments()
            // A missing key becomes an empty request key, and the result is still sent under it.
            val requestKey = args.getString(ARG_REQUEST_KEY).orEmpty()
            // Each button posts its result on the dialog's parentFragmentManager, the manager it
            // was shown on; dismissing by back or by an outside tap sends no result.
            return AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(args.getString(ARG_POSITIVE)) { _, _ ->
                    parentFragmentManager.setFragmentResult(requestKey, bundleOf(RESULT_ACTION to ACTION_POSITIVE))
                }
                .setNegativeButton(args.getString(ARG_NEGATIVE)) { _, _ ->
                    parentFragmentManager.setFragmentResult(requestKey, bundleOf(RESULT_ACTION to ACTION_NEGATIVE))
                }
                .create()
        }
    }
}
