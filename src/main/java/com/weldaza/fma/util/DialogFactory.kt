package com.weldaza.fma.util

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.weldaza.fma.R

/** The app's stock dialogs. */
object DialogFactory {

    /**
     * The message shown after a purchase: [productName] is ready (for [userFirstName] when the
     * purchase was for someone by name). A dialog already shown under [tag] is dismissed first, so
     * only one shows. [onDismiss] runs when it is closed.
     */
    @JvmStatic
    fun createSuccessDialog(
        context: Context,
        fragmentManager: FragmentManager,
        tag: String,
        onDismiss: DialogInterface.OnDismissListener?,
        productName: String?,
        userFirstName: String?,
    ): DialogFragment {
        (fragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
        val message = when {
            productName.isNullOrBlank() -> null
            userFirstName.isNullOrBlank() -> context.getString(R.string.buy_purchase_success_message_no_user, productName)
            else -> context.getString(R.string.buy_purchase_success_message, productName, userFirstName)
        }
        return MessageDialogFragment.newInstance(context.getString(R.string.buy_purchase_success_title), message)
            .apply { dismissListener = onDismiss }
    }

    /** A titled message with an OK button. */
    class MessageDialogFragment : DialogFragment() {
        var dismissListener: DialogInterface.OnDismissListener? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString(ARG_TITLE))
                .setMessage(requireArguments().getString(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok, null)
                .create()

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            dismissListener?.onDismiss(dialog)
        }

        companion object {
            private const val ARG_TITLE = "title"
            private const val ARG_MESSAGE = "message"

            fun newInstance(title: String, message: String?) = MessageDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                }
            }
        }
    }
}
