/*
 * Builds the purchase and payment dialogs as fragments, plus a divider view and a two-line styled
 * title. Most builders first look up a fragment already added under the given tag and reuse it, so
 * rotation or a repeated tap does not stack copies. The success dialog is the exception: it
 * dismisses the old one and returns a new fragment. Every builder only returns the fragment;
 * showing it under the same tag is left to the caller. Dismissal listeners live in plain fields,
 * so they are re-attached on every call instead of surviving fragment recreation. The
 * create…/format… names used by the payment-selection screen are plain aliases.
 */
package com.weldaza.fma.util

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.weldaza.fma.views.fragments.dialogs.IconMessageDialog
import dialog.BaseDialogFragment
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.weldaza.fma.R

/** The app's stock dialogs. */
object DialogFactory {

    /** A thin horizontal line between rows of a list built in code. */
    @JvmStatic
    fun createDivider(context: Context): View = View(context).apply {
        // The height is one raw pixel, not a density-scaled value, so the line stays one pixel
        // thick on every screen.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        setBackgroundColor(ContextCompat.getColor(context, R.color.hct_divider))
    }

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
        // With no product name, the message is null and the dialog shows only its title. With a
        // product but no first name, the no-user string is used. Otherwise the name fills the
        // second placeholder: ("10 Pack", "Ana") gives the full message.
        val message = when {
            productName.isNullOrBlank() -> null
            userFirstName.isNullOrBlank() -> context.getString(R.string.buy_purchase_success_message_no_user, productName)
            else -> context.getString(R.string.buy_purchase_success_message, productName, userFirstName)
        }
        // Always a new fragment, after any old one under the tag was dismissed, with the listener
        // set on it directly.
        return MessageDialogFragment.newInstance(context.getString(R.string.buy_purchase_success_title), message)
            .apply { dismissListener = onDismiss }
    }

    /**
     * The "card added" message under [tag] (the one already added, else a new one); [onDismiss]
     * runs when it is closed.
     */
    @JvmStatic
    fun createInfoDialog(fragmentManager: FragmentManager, tag: String, onDismiss: DialogInterface.OnDismissListener?): IconMessageDialog {
        // A fragment under the tag that is not an InfoDialog is ignored and a new one is built. A
        // reused one keeps the icon and message it was first given.
        val dialog = fragmentManager.findFragmentByTag(tag) as? InfoDialog
            ?: InfoDialog().apply {
                setIconAndTint(R.drawable.ic_card, R.color.contentPrimary)
                setMessageRes(R.string.hco_card_added)
            }
        // Set again even on a reused dialog, because the field is not kept when the fragment is
        // recreated.
        return dialog.apply { dismissListener = onDismiss }
    }

    /**
     * Asks for a card when the purchase has nothing to pay with; a contract says its autopays need
     * one. The one already added under [tag] is reused.
     */
    @JvmStatic
    fun createAddCardDialog(fragmentManager: FragmentManager, isContractPurchase: Boolean, tag: String): BaseDialogFragment<*> =
        fragmentManager.findFragmentByTag(tag) as? BaseDialogFragment<*>
            ?: PlainDialog()
                .setTitleRes(R.string.hco_add_card_title)
                .setMessageRes(if (isContractPurchase) R.string.hco_add_card_contract_message else R.string.hco_add_card_message)
                .setPositiveButtonRes(R.string.hco_add_card)
                .setNegativeButtonRes(android.R.string.cancel)
                .setTag(tag)

    /**
     * Why the add-a-card screen asks for a card; with [canKeepCard], what keeping it on file
     * means. The one already added under [tag] is reused.
     */
    @JvmStatic
    fun createAddCardInfoDialog(fragmentManager: FragmentManager, tag: String, canKeepCard: Boolean): BaseDialogFragment<*> =
        fragmentManager.findFragmentByTag(tag) as? BaseDialogFragment<*>
            ?: PlainDialog()
                .setTitleRes(if (canKeepCard) R.string.add_card_store_info else R.string.add_card_why_info)
                .setMessageRes(if (canKeepCard) R.string.hct_add_card_store_message else R.string.hct_add_card_why_message)
                .setPositiveButtonRes(android.R.string.ok)
                .setTag(tag)

    /** A yes/cancel question with [messageRes]; [onConfirm] hears the yes. */
    @JvmStatic
    fun createConfirmDialog(
        fragmentManager: FragmentManager,
        tag: String,
        @StringRes messageRes: Int,
        onConfirm: BaseDialogFragment.OnClickListener<*>,
    ): BaseDialogFragment<*> {
        // A reused dialog keeps its first message, so messageRes only affects a newly built one.
        val dialog = fragmentManager.findFragmentByTag(tag) as? PlainDialog
            ?: PlainDialog()
                .setMessageRes(messageRes)
                .setPositiveButtonRes(android.R.string.ok)
                .setNegativeButtonRes(android.R.string.cancel)
                .setTag(tag)
        // The listener's type argument is not checked at run time, so any OnClickListener passes
        // through here and is treated as one for PlainDialog.
        @Suppress("UNCHECKED_CAST")
        return dialog.setOnPositiveClickListener(onConfirm as BaseDialogFragment.OnClickListener<PlainDialog>)
    }

    /**
     * [title] over [subtitle]: the title in [colorRes] (bold when [bold]), the subtitle at
     * [subtitleSizePx] pixels.
     */
    @JvmStatic
    fun formatStyledText(context: Context, title: String?, subtitle: String?, subtitleSizePx: Int, bold: Boolean, @ColorRes colorRes: Int): CharSequence {
        val text = SpannableStringBuilder()
        val titleText = title.orEmpty()
        text.append(titleText)
        // Colour and bold cover only the title's characters; with a null or empty title both spans
        // cover nothing.
        text.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, titleText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (bold) text.setSpan(StyleSpan(Typeface.BOLD), 0, titleText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Title "Yoga" with subtitle "Mon 9:00" gives "Yoga\nMon 9:00": colour on 0–4, and the
        // size span on 5–13. Without a subtitle, no line break is added.
        if (!subtitle.isNullOrEmpty()) {
            text.append('\n')
            val start = text.length
            text.append(subtitle)
            text.setSpan(AbsoluteSizeSpan(subtitleSizePx), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }

    /* The payment-selection screen's names for the dialogs above. */

    @JvmStatic
    fun createCardAddedDialog(fragmentManager: FragmentManager, tag: String, onDismiss: DialogInterface.OnDismissListener?): IconMessageDialog =
        createInfoDialog(fragmentManager, tag, onDismiss)

    /**
     * Alias of createConfirmDialog.
     */
    @JvmStatic
    fun createConfirmationDialog(
        fragmentManager: FragmentManager,
        tag: String,
        @StringRes messageRes: Int,
        onConfirm: BaseDialogFragment.OnClickListener<*>,
    ): BaseDialogFragment<*> = createConfirmDialog(fragmentManager, tag, messageRes, onConfirm)

    /**
     * Alias of formatStyledText.
     */
    @JvmStatic
    fun formatTitle(context: Context, title: String?, subtitle: String?, subtitleSizePx: Int, bold: Boolean, @ColorRes colorRes: Int): CharSequence =
        formatStyledText(context, title, subtitle, subtitleSizePx, bold, colorRes)

    /** An alert dialog with no content of its own. */
    class PlainDialog : BaseDialogFragment<PlainDialog>()

    /** The icon message that tells its dismissal. */
    class InfoDialog : IconMessageDialog() {
        var dismissListener: DialogInterface.OnDismissListener? = null

        // The fragment's own dismissal runs first; then the optional listener hears it.
        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            dismissListener?.onDismiss(dialog)
        }
    }

    /** A titled message with an OK button. */
    class MessageDialogFragment : DialogFragment() {
        var dismissListener: DialogInterface.OnDismissListener? = null

        /**
         * Title and message come from the arguments that newInstance sets; a fragment created
         * without them throws in requireArguments.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString(ARG_TITLE))
                .setMessage(requireArguments().getString(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok, null)
                .create()

        /**
         * The listener is optional and is not restored after recreation, so it is heard only by
         * the instance it was set on.
         */
        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            dismissListener?.onDismiss(dialog)
        }

        companion object {
            private const val ARG_TITLE = "title"
            private const val ARG_MESSAGE = "message"

            /**
             * The message may be null; the dialog then shows only its title and OK button.
             */
            fun newInstance(title: String, message: String?) = MessageDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                }
            }
        }
    }
}
