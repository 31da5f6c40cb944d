/*
 * Picks an ordinal suffix resource from the day's last digits and fills in the day through
 * Context.getString.
 */
package dayofmonth

import android.content.Context
import com.weldaza.fma.R

/**
 * A day of the month as an ordinal ("1st", "22nd") for the contract summary's payment day.
 */
object DayOfMonthFormatter {

    @JvmStatic
    fun format(context: Context, dayOfMonth: Int): String {
        val suffix = when {
            // Checked first so that 11, 12 and 13 take "th", while 21 takes "st" and 22 takes
            // "nd"; 0 and negative days also fall to "th".
            dayOfMonth % 100 in 11..13 -> R.string.ordinal_th
            dayOfMonth % 10 == 1 -> R.string.ordinal_st
            dayOfMonth % 10 == 2 -> R.string.ordinal_nd
            dayOfMonth % 10 == 3 -> R.string.ordinal_rd
            else -> R.string.ordinal_th
        }
        return context.getString(suffix, dayOfMonth)
    }
}
