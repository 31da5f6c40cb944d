/*
 * Adds a single EditText to a base dialog's builder and configures it from arguments. The hint and
 * input type setters write into the fragment's arguments bundle, which is created on first use,
 * and onBuildDialog reads them back when it builds the field. The text listener is kept in a field
 * and is told of every edit. The field itself is kept so that getInputText can read it later.
 */
package com.weldaza.fma.views.fragments.dialogs

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import dialog.BaseDialogFragment

/** A [BaseDialogFragment] with one text field (promo code, gift card number): [getInputText] reads it. */
class InputDialogFragment : BaseDialogFragment<InputDialogFragment>() {

    /** Told of each change of the text. */
    fun interface OnInputListener {
        fun onInput(text: String)
    }

    private var input: EditText? = null
    private var inputListener: OnInputListener? = null

    /**
     * Setters return the fragment so calls chain. They must run before the dialog is built,
     * because onBuildDialog reads the bundle only then.
     */
    fun setHintRes(@StringRes hintRes: Int): InputDialogFragment = also { bundle().putInt(KEY_HINT_RES, hintRes) }

    fun setInputType(inputType: Int): InputDialogFragment = also { bundle().putInt(KEY_INPUT_TYPE, inputType) }

    fun setOnInputListener(listener: OnInputListener?): InputDialogFragment = also { inputListener = listener }

    /** The text entered, trimmed; empty before the dialog shows. */
    fun getInputText(): String = input?.text?.toString()?.trim().orEmpty()

    /**
     * Creates and attaches an arguments bundle when none exists, so the setters work on a freshly
     * constructed fragment.
     */
    private fun bundle(): Bundle = arguments ?: Bundle().also { arguments = it }

    override fun onBuildDialog(builder: AlertDialog.Builder) {
        val field = EditText(requireContext()).apply {
            // getInt returns 0 for a missing key, so 0 means no hint was set and none is applied.
            bundle().getInt(KEY_HINT_RES).takeIf { it != 0 }?.let(::setHint)
            // Without a stored type, the field takes plain text.
            inputType = bundle().getInt(KEY_INPUT_TYPE, InputType.TYPE_CLASS_TEXT)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    inputListener?.onInput(s?.toString().orEmpty())
                }
            })
        }
        input = field
        builder.setView(field)
    }

    companion object {
        private const val KEY_HINT_RES = "InputDialogFragment.hintRes"
        private const val KEY_INPUT_TYPE = "InputDialogFragment.inputType"
    }
}
