/*
 * Extends the platform alert builder with chained setters. Some pass straight through to the base
 * builder (icon, title, dismiss callback); others only record a value for later (type, accent
 * colour). The accent colour is applied in create() through a show listener, because the dialog's
 * buttons exist only once it is shown. Each setter returns this builder through apply, so calls
 * chain in any order before create().
 */
package dialog

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog

/**
 * The app's alert builder. On top of a plain [AlertDialog.Builder] it carries a dialog type, a
 * header icon and title, an accent colour for the buttons and a dismiss callback.
 */
class EngageDialogBuilder(context: Context) : AlertDialog.Builder(context) {

    /** The look a dialog is built for. */
    enum class EngageDialogType {
        DEFAULT,
        ERROR_DIALOG,
        SUCCESS_DIALOG,
        CUSTOM_DIALOG,
    }

    /** Called once the built dialog has gone, however it was closed. */
    fun interface DismissListener {
        fun onDismiss(dialog: DialogInterface)
    }

    var dialogType: EngageDialogType = EngageDialogType.DEFAULT
        private set

    @DrawableRes
    private var headerIconRes: Int = 0

    @ColorInt
    private var accentColor: Int? = null

    private var dismissListener: DismissListener? = null

    fun setDialogType(type: EngageDialogType): EngageDialogBuilder = apply {
        dialogType = type
    }

    /** A zero id leaves the dialog without an icon. */
    fun setHeaderIcon(@DrawableRes iconRes: Int): EngageDialogBuilder = apply {
        headerIconRes = iconRes
        // A zero id never reaches setIcon, though headerIconRes still records it.
        if (iconRes != 0) setIcon(iconRes)
    }

    fun setHeaderTitle(title: CharSequence?): EngageDialogBuilder = apply {
        setTitle(title)
    }

    /** The colour the buttons' text is drawn in once the dialog shows. */
    fun setAccentColor(@ColorInt color: Int): EngageDialogBuilder = apply {
        accentColor = color
    }

    /** A null listener leaves any dismiss listener set through [setOnDismissListener] in place. */
    fun setDismissListener(listener: DismissListener?): EngageDialogBuilder = apply {
        dismissListener = listener
        // The listener is wrapped in a lambda for the base builder's setOnDismissListener; a later
        // non-null listener replaces this one.
        if (listener != null) setOnDismissListener { listener.onDismiss(it) }
    }

    override fun create(): AlertDialog {
        val dialog = super.create()
        // Without an accent colour no show listener is installed, so the buttons keep the theme's
        // colours.
        accentColor?.let { color ->
            dialog.setOnShowListener {
                // getButton gives null for a button that was never given a label, hence the safe
                // call.
                listOf(
                    DialogInterface.BUTTON_POSITIVE,
                    DialogInterface.BUTTON_NEGATIVE,
                    DialogInterface.BUTTON_NEUTRAL,
                ).forEach { which -> dialog.getButton(which)?.setTextColor(color) }
            }
        }
        return dialog
    }
}
