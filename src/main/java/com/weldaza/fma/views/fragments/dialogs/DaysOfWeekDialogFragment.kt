/*
 * Shows a multi-choice dialog of day names and hands the final checks to a listener. newInstance
 * packs the title, the non-null names and their matching flags into the arguments, and keeps the
 * listener on the instance. onCreateDialog rebuilds the list from those arguments, records each
 * toggle in a local array and reports a copy of it on OK. The listener lives only in a field, so a
 * fragment the system recreates has none until setListener is called again.
 */
package com.weldaza.fma.views.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

/**
 * Picks the days of the week a recurring sign-up books: one checkbox per day given (the days left
 * unnamed are not offered), checked as given; OK tells the listener the days and their checks.
 */
class DaysOfWeekDialogFragment : DialogFragment() {

    fun interface OnDaysSelectedListener {
        fun onDaysSelected(options: Array<String>, selected: BooleanArray)
    }

    private var listener: OnDaysSelectedListener? = null

    fun setListener(listener: OnDaysSelectedListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val options: Array<String> = args.getStringArray(ARG_OPTIONS) ?: emptyArray()
        // copyOf pads with false or truncates, so the checks always line up with the options: 7
        // names and 5 flags give 7 checks with the last two unchecked, and missing flags give all
        // unchecked.
        val checked = (args.getBooleanArray(ARG_SELECTED) ?: BooleanArray(0)).copyOf(options.size)
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getInt(ARG_TITLE))
            .setMultiChoiceItems(options, checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onDaysSelected(options, checked.copyOf()) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_OPTIONS = "options"
        private const val ARG_SELECTED = "selected"

        @JvmStatic
        fun newInstance(@StringRes title: Int, options: Array<String?>?, selected: BooleanArray?, listener: OnDaysSelectedListener?) =
            DaysOfWeekDialogFragment().apply {
                // Null names are dropped together with their flags, so positions stay aligned:
                // names [Mon, null, Wed] with flags [true, true, false] store [Mon, Wed] and
                // [true, false]. A name past the end of the flags gets false, and a null flag
                // array stores no flags at all.
                arguments = bundleOf(
                    ARG_TITLE to title,
                    ARG_OPTIONS to options.orEmpty().filterNotNull().toTypedArray(),
                    ARG_SELECTED to selected?.let { s -> options.orEmpty().withIndex().filter { it.value != null }.map { s.getOrElse(it.index) { false } }.toBooleanArray() },
                )
                setListener(listener)
            }
    }
}
