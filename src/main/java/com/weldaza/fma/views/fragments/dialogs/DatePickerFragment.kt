/*
 * Builds a spinner-style DatePickerDialog from values that newInstance stores in the arguments:
 * title, message, start date, a maximum range in years and a bit mask of visible fields.
 * onCreateDialog reads those values again each time the dialog is built. The date-set and dismiss
 * listeners are forwarded from fields on this instance. Fields are hidden by looking up the
 * platform's spinner views by id name. When a name is not found, that field stays visible.
 */
package com.weldaza.fma.views.fragments.dialogs

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/**
 * A date picker dialog that shows only the date fields it is given (day, month and year as
 * spinners) and does not go past a number of years ahead. The picked date goes to the date-set
 * listener; closing the dialog in any way calls the dismiss listener.
 *
 * The listeners are kept by this instance only, so a picker the system re-creates reports to none.
 */
class DatePickerFragment : DialogFragment() {

    /**
     * The platform dialog gets a lambda that reads this field when a date is set, not the listener
     * itself.
     */
    private var dateSetListener: DatePickerDialog.OnDateSetListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws if the fragment was not created through newInstance.
        val args = requireArguments()
        val initial = Calendar.getInstance().apply {
            // A missing date falls back to the current time, which is the default passed to
            // getLong.
            timeInMillis = args.getLong(ARG_DATE_MILLIS, timeInMillis)
        }
        // The Holo dialog theme is the one in which the picker's spinner mode applies.
        val dialog = DatePickerDialog(
            requireContext(),
            android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
            { picker, year, month, dayOfMonth -> dateSetListener?.onDateSet(picker, year, month, dayOfMonth) },
            initial.get(Calendar.YEAR),
            initial.get(Calendar.MONTH),
            initial.get(Calendar.DAY_OF_MONTH),
        )
        // A resource id of 0 means no title or no message.
        args.getInt(ARG_TITLE).takeIf { it != 0 }?.let { dialog.setTitle(it) }
        args.getInt(ARG_MESSAGE).takeIf { it != 0 }?.let { dialog.setMessage(getString(it)) }

        val picker = dialog.datePicker
        picker.calendarViewShown = false
        picker.spinnersShown = true
        // For example, maxYears 2 caps the picker at the same moment two years from now. A value
        // of 0 or less leaves it uncapped.
        val maxYears = args.getInt(ARG_MAX_YEARS)
        if (maxYears > 0) {
            picker.maxDate = Calendar.getInstance().apply { add(Calendar.YEAR, maxYears) }.timeInMillis
        }
        val fields = args.getInt(ARG_FIELDS)
        // For example, fields FLAG_MONTH or FLAG_YEAR, which is 6, hides the day spinner and keeps
        // month and year. A value of 0 skips hiding entirely, so all fields show.
        if (fields != 0) {
            hideSpinner(picker, "day", fields and FLAG_DAY == 0)
            hideSpinner(picker, "month", fields and FLAG_MONTH == 0)
            hideSpinner(picker, "year", fields and FLAG_YEAR == 0)
        }
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Called after the dialog closes for any reason, including after a date has been set.
        dismissListener?.onDismiss(dialog)
    }

    private fun hideSpinner(picker: View, name: String, hide: Boolean) {
        if (!hide) return
        // The id is looked up by name among the platform's own ids. If that id does not exist, it
        // is 0 and nothing is hidden.
        val id = Resources.getSystem().getIdentifier(name, "id", "android")
        if (id != 0) picker.findViewById<View>(id)?.visibility = View.GONE
    }

    companion object {
        /** Date fields the picker shows; combine them with `or`. */
        const val FLAG_DAY = 1
        const val FLAG_MONTH = 2
        const val FLAG_YEAR = 4

        /** Same as [FLAG_MONTH]. */
        const val MONTH = FLAG_MONTH

        /** Same as [FLAG_YEAR]. */
        const val YEAR = FLAG_YEAR

        /**
         * These keys are read only by onCreateDialog.
         */
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"
        private const val ARG_MAX_YEARS = "maxYears"
        private const val ARG_DATE_MILLIS = "dateMillis"
        private const val ARG_FIELDS = "fields"

        /**
         * A picker titled [titleResource]'s text, with [messageResource]'s text below it when that
         * is not 0. It starts at [calendar]'s date, reaches at most [maxYears] years from today
         * (0 sets no limit) and shows the date fields in [fields] (0 shows all of them).
         */
        @JvmStatic
        fun newInstance(
            titleResource: Int,
            messageResource: Int,
            maxYears: Int,
            calendar: Calendar,
            fields: Int,
            dateSetListener: DatePickerDialog.OnDateSetListener?,
            dismissListener: DialogInterface.OnDismissListener?,
        ): DatePickerFragment = DatePickerFragment().apply {
            // The arguments survive re-creation, but the two listeners set just below are kept on
            // this instance only.
            arguments = Bundle().apply {
                putInt(ARG_TITLE, titleResource)
                putInt(ARG_MESSAGE, messageResource)
                putInt(ARG_MAX_YEARS, maxYears)
                putLong(ARG_DATE_MILLIS, calendar.timeInMillis)
                putInt(ARG_FIELDS, fields)
            }
            this.dateSetListener = dateSetListener
            this.dismissListener = dismissListener
        }
    }
}
