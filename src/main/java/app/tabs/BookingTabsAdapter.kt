/*
 * Supplies a ViewPager2 with one fragment per Tab. setTabs swaps the list and refreshes the pager.
 * createFragment picks the fragment class by tab variant and attaches a Bundle with the tab's
 * group ids and itemsId. getItemId and containsItem both use itemsId, so saved fragment state
 * follows tab identity when the list changes.
 */
package app.tabs

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.weldaza.fma.core.domain.Tab
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.book.appointment.presentation.BookAppointmentFragment
import com.weldaza.fma.feature.book.classes.BookClassesFragment
import com.weldaza.fma.views.fragments.ClassListFragment
import com.weldaza.fma.views.fragments.ProgramListFragment
import com.weldaza.fma.views.fragments.SessionTypeListFragment
import app.mapper2.itemsId

class BookingTabsAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    /**
     * Replaced as a whole by setTabs. It starts empty, so the pager shows nothing until tabs are
     * set.
     */
    private var tabs = listOf<Tab>()

    override fun containsItem(itemId: Long): Boolean {
        return tabs.any { it.itemsId == itemId }
    }

    override fun createFragment(position: Int) = when (val tab = tabs[position]) {
        is Tab.TabAppointments -> {
            // Appointment tabs open the newer booking screen only while this flag is enabled;
            // otherwise they open the session-type list.
            if (DevelopmentFlags.APPOINTMENT_TYPES_CONNECT_V4.isEnabled)
                BookAppointmentFragment()
            else
                SessionTypeListFragment()
        }
        is Tab.TabClasses -> BookClassesFragment()
        is Tab.TabEnrollments -> ClassListFragment()
        is Tab.TabSingleDayEnrollments -> ProgramListFragment()
        is Tab.TabLink -> Fragment()
    }.apply { arguments = tabs[position].createTabArguments() }

    override fun getItemId(position: Int) = tabs[position].itemsId

    override fun getItemCount() = tabs.size

    fun setTabs(tabs: List<Tab>) {
        this.tabs = tabs
        notifyDataSetChanged()
    }

    fun getTab(position: Int) = tabs.getOrNull(position)

    private fun Tab.createTabArguments(): Bundle {
        val groupIds: List<Int> = when (this) {
            is Tab.TabEnrollments -> groupIds
            is Tab.TabSingleDayEnrollments -> groupIds
            is Tab.TabAppointments -> groupIds
            is Tab.TabClasses -> groupIds
            is Tab.TabLink -> emptyList()
        }
        val argsBuilder = Bundle()
        // Group ids are joined with commas, so [3, 7] becomes "3,7". A link tab yields an empty
        // string.
        val ids = groupIds.joinToString(",")
        argsBuilder.putString("ScheduleMainAbstract.ARG_PROGRAM_IDS", ids)
        argsBuilder.putLong("TAB_ITEMS_ID", itemsId)
        return argsBuilder
    }
}
