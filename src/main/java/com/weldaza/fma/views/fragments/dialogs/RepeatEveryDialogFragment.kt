/*
 * Shows two side-by-side NumberPickers over string arrays of amounts and period names, each
 * starting at the value passed in. On OK it reports the displayed strings at the pickers'
 * positions. newInstance stores the title and the preselected strings in the arguments. The
 * listener stays in a field and is not restored with the fragment.
 */
package com.weldaza.fma.views.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.weldaza.fma.R

/**
 * Picks how often a recurring sign-up repeats: every how many ([R.array.every_number_options]) of
 * which period ([R.array.every_options]), starting from the choice given; OK tells the listener.
 */
class RepeatEveryDialogFragment : DialogFragment() {

    fun interface OnRepeatSelectedListener {
        fun onRepeatSelected(type: String, amount: String)
    }

    private var listener: OnRepeatSelectedListener? = null

    fun setListener(listener: OnRepeatSelectedListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // Both arrays are read from resources on every creation, and the listener receives entries
        // from them rather than picker indices.
        val amounts = resources.getStringArray(R.array.every_number_options)
        val types = resources.getStringArray(R.array.every_options)
        val amountPicker = picker(amounts, args.getString(ARG_AMOUNT)).apply { id = R.id.repeat_every_amount }
        val typePicker = picker(types, args.getString(ARG_TYPE)).apply { id = R.id.repeat_every_type }
        val content = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(amountPicker)
            addView(typePicker)
        }
        // OK maps positions back to strings: with amounts [1, 2, 3] and the amount picker at
        // position 1, the listener gets "2".
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getInt(ARG_TITLE))
            .setView(content)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                listener?.onRepeatSelected(types[typePicker.value], amounts[amountPicker.value])
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    /**
     * Picker values are array indices from 0 to size-1, and displayedValues shows the strings in
     * their place, covering that range exactly.
     */
    private fun picker(values: Array<String>, selected: String?) = NumberPicker(requireContext()).apply {
        minValue = 0
        maxValue = values.size - 1
        displayedValues = values
        // A selection that is null or not found (indexOf gives -1) falls back to the first entry.
        value = values.indexOf(selected).coerceAtLeast(0)
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_AMOUNT = "amount"
        private const val ARG_TYPE = "type"

        @JvmStatic
        fun newInstance(@StringRes title: Int, amount: String?, type: String?, listener: OnRepeatSelectedListener?) =
            RepeatEveryDialogFragment().apply {
                // The title is a string resource id. A null amount or type selects the first entry
                // of its picker.
                arguments = bundleOf(ARG_TITLE to title, ARG_AMOUNT to amount, ARG_TYPE to type)
                setListener(listener)
            }
    }
}
