/*
 * Compares month and year text with a Calendar, which is the current one by default.
 */
package dates

import java.util.Calendar

/**
 * Whether the month ("1".."12") and four-digit year given as text are the current month, e.g. for
 * a card that expires this month. Text that is not a number never matches.
 */
fun isSameMonth(monthAsString: String, yearAsString: String, now: Calendar = Calendar.getInstance()): Boolean {
    val month = monthAsString.trim().toIntOrNull() ?: return false
    val year = yearAsString.trim().toIntOrNull() ?: return false
    // Calendar.MONTH counts from 0, hence the + 1: in March it returns 2, so month "3" matches.
    return month == now.get(Calendar.MONTH) + 1 && year == now.get(Calendar.YEAR)
}
