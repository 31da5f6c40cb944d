/*
 * Lists a week of classes by day for one Book tab page and opens a class's detail on tap. The
 * first day comes from ClassCalendarViewModel, which is owned by the parent fragment. It is
 * collected while the view is started, and each value asks BookClassesViewModel to load that week
 * for the page's programs. The loaded map goes to ClassScheduleAdapter, which flattens it into day
 * headers, class rows and "no classes" rows. Loading and error LiveData drive the progress view
 * and error dialogs. statusOf turns each class's bookability state into the status text of its
 * row.
 */
package com.weldaza.fma.feature.book.classes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.BookabilityState
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.feature.book.BookFragmentDirections
import com.weldaza.fma.feature.book.BookingItem
import com.weldaza.fma.feature.book.ClassItemModel
import com.weldaza.fma.feature.book.setBookingStatusChip
import com.weldaza.fma.views.fragments.BaseFragment
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * A classes page of the Book tab: the week's classes by day from the day picked in the toolbar; a
 * class opens its detail, where it is booked.
 */
class BookClassesFragment : BaseFragment() {

    /**
     * Scoped to this page, so each tab page loads its own week.
     */
    val viewModel: BookClassesViewModel by viewModel()
    /** Kept by the Book tab, so the day picked outlives this page's view when a class detail opens over the tab. */
    val calendarViewModel: ClassCalendarViewModel by viewModel(owner = { ViewModelOwner.from(requireParentFragment()) })

    /** The id of the tab this page belongs to (see BookingTabsAdapter). */
    val tabId: Long get() = arguments?.getLong("TAB_ITEMS_ID") ?: 0L

    /** The programs this page lists, from its tab; empty for all. */
    private val programIds: List<Int>
        get() = arguments?.getString("ScheduleMainAbstract.ARG_PROGRAM_IDS").orEmpty()
            .split(",").mapNotNull { it.trim().toIntOrNull() }

    /**
     * The adapter belongs to the fragment, not its view, so a recreated view keeps the last rows
     * until new data arrives.
     */
    private val adapter = ClassScheduleAdapter { onClassClicked(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_book_classes, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.requireViewById<RecyclerView>(R.id.book_classes_list)
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = adapter
        val empty = view.requireViewById<TextView>(R.id.book_classes_empty)
        val progress = view.requireViewById<View>(R.id.book_classes_progress)

        // The empty message shows when every day is null or empty. An empty map also counts as
        // empty, because all is true for no entries.
        viewModel.classes.observe(viewLifecycleOwner) { classes ->
            adapter.submit(classes)
            empty.visibility = if (classes.values.all { it.isNullOrEmpty() }) View.VISIBLE else View.GONE
        }
        // The progress view follows the loading flag on every change.
        viewModel.isLoading.observe(viewLifecycleOwner) { progress.visibility = if (it) View.VISIBLE else View.GONE }
        // A null error, which a successful load sets, shows nothing.
        viewModel.error.observe(viewLifecycleOwner) { error -> error?.let { dialogHelper.showError(it) } }
        // Collection restarts on each start, and the StateFlow replays its current day. Returning
        // to this page, for example from a class detail, therefore loads the week again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                calendarViewModel.date.collect { viewModel.loadClasses(it, programIds) }
            }
        }
    }

    /**
     * The class's site id is widened to Long for the navigation argument. The detail opens as a
     * normal, non-modal screen for booking, not enrollment.
     */
    private fun onClassClicked(classEntity: ClassEntity) {
        findNavController().navigate(
            BookFragmentDirections.toClassDetail(
                classInstanceId = classEntity.id,
                siteId = classEntity.location.siteId.toLong(),
                region = "schedule",
                isEnrollment = false,
                isModal = false,
            )
        )
    }

    /** Rows of the week: a header per day, then that day's classes (or a line saying it has none). */
    private class ClassScheduleAdapter(
        private val onClassClicked: (ClassEntity) -> Unit,
    ) : RecyclerView.Adapter<ClassScheduleAdapter.RowHolder>() {

        /**
         * A single list of row kinds lets the adapter mix headers, classes and the empty-day line.
         */
        private sealed class Row {
            data class Day(val date: LocalDate) : Row()
            data class Class(val classEntity: ClassEntity) : Row()
            object NoClasses : Row()
        }

        private var rows: List<Row> = emptyList()

        /**
         * toSortedMap puts the days in date order. For example, {Tue: [a, b], Mon: null} becomes
         * Mon header, "no classes", Tue header, a, b.
         */
        fun submit(classes: Map<LocalDate, List<ClassEntity>?>) {
            rows = classes.toSortedMap().flatMap { (date, dayClasses) ->
                listOf(Row.Day(date)) + (dayClasses?.takeIf { it.isNotEmpty() }?.map { Row.Class(it) } ?: listOf(Row.NoClasses))
            }
            // Every row is rebound, because the list is replaced whole.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = rows.size

        /**
         * "No classes" rows share the day layout. Both are bound by casting the root view to
         * TextView.
         */
        override fun getItemViewType(position: Int): Int = if (rows[position] is Row.Class) TYPE_CLASS else TYPE_DAY

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
            val layout = if (viewType == TYPE_CLASS) R.layout.item_book_class else R.layout.item_book_class_day
            return RowHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
        }

        override fun onBindViewHolder(holder: RowHolder, position: Int) {
            val view = holder.itemView
            when (val row = rows[position]) {
                is Row.Day -> (view as TextView).text = row.date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL))
                Row.NoClasses -> (view as TextView).setText(R.string.book_classes_none_on_day)
                is Row.Class -> {
                    val classEntity = row.classEntity
                    // The row reads its texts from the same ClassItemModel the other booking lists
                    // use. No second value is passed with the class.
                    val model = ClassItemModel.create(BookingItem.ClassItem(classEntity, null))
                    view.requireViewById<TextView>(R.id.book_class_name).text = model.headline.title.asString(view.context)
                    view.requireViewById<TextView>(R.id.book_class_time).text = model.dateTimeDuration?.text?.asString(view.context)
                    view.requireViewById<TextView>(R.id.book_class_location).text = model.locationDistance?.text?.asString(view.context)
                    val chip = view.requireViewById<ComposeView>(R.id.book_class_chip)
                    val bookingStatus = model.headline.bookingStatus
                    // Visibility is set on every bind, because a recycled holder may still show
                    // the chip of an earlier class.
                    chip.visibility = if (bookingStatus != null) View.VISIBLE else View.GONE
                    bookingStatus?.let { chip.setBookingStatusChip(it) }
                    // Only assigned staff have a name. Any other instructor state writes an empty
                    // string, which also clears recycled text.
                    view.requireViewById<TextView>(R.id.book_class_staff).text =
                        (classEntity.instructor as? com.weldaza.fma.core.domain.Attendee.AssignedStaffState)?.staff?.name.orEmpty()
                    view.requireViewById<TextView>(R.id.book_class_status).setText(statusOf(classEntity))
                    view.setOnClickListener { onClassClicked(classEntity) }
                }
            }
        }

        /**
         * The order of the when matters for the sealed states. Any state not listed reads as
         * unavailable.
         */
        private fun statusOf(classEntity: ClassEntity): Int = when (classEntity.bookabilityState) {
            is BookabilityState.BookingStatus -> R.string.class_status_booked
            BookabilityState.Waitlisted -> R.string.class_status_waitlisted
            BookabilityState.Available -> R.string.class_status_available
            is BookabilityState.BookingLimits -> R.string.class_status_waitlist_open
            BookabilityState.NoWaitlist, is BookabilityState.FullCapacity -> R.string.class_status_full
            else -> R.string.class_status_unavailable
        }

        /**
         * A bare holder. Views are looked up on each bind.
         */
        class RowHolder(view: View) : RecyclerView.ViewHolder(view)

        private companion object {
            /**
             * Only two layouts exist: class rows, and the day layout shared by headers and "no
             * classes" rows.
             */
            const val TYPE_DAY = 0
            const val TYPE_CLASS = 1
        }
    }
}
