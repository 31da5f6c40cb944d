/*
 * Loads the current site's enrollments once per view, keeps those whose session count the subclass
 * accepts, and lists them, with an empty message when none remain. A tap turns the list item into
 * a ClassSchedule, reading its local start and end times in the club's timezone, and opens the
 * enrollment detail without automatic sign-up. The two concrete pages differ only in their session
 * count test, which splits enrollments into multi-session courses and single-session workshops.
 */
package com.weldaza.fma.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.R
import com.weldaza.fma.feature.book.BookFragmentDirections
import com.weldaza.fma.feature.book.data.ClassScheduleService
import com.weldaza.fma.feature.book.data.ClassScheduleService.EnrollmentListItem
import com.weldaza.fma.model.ClassDescription
import com.weldaza.fma.model.ClassSchedule
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.Staff
import credentials.CredentialsManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Date

/**
 * An enrollments page of the Book tab: the enrollments the studio offers, with their dates, the
 * instructor and the spots left. [ClassListFragment] lists courses (several sessions),
 * [ProgramListFragment] one-day workshops.
 */
abstract class EnrollmentListFragment : BaseFragment() {

    private val service: ClassScheduleService by inject()
    private val credentialsManager: CredentialsManager by inject()

    /** Whether an enrollment of [sessionCount] sessions belongs on this page. */
    protected abstract fun lists(sessionCount: Int): Boolean

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_book_classes, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.requireViewById<RecyclerView>(R.id.book_classes_list)
        val empty = view.requireViewById<TextView>(R.id.book_classes_empty)
        val progress = view.requireViewById<View>(R.id.book_classes_progress)
        list.layoutManager = LinearLayoutManager(view.context)
        empty.setText(R.string.book_enrollments_none)
        progress.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // A site without a locationId passes null on to the service; the session count
                // filter runs here, after the whole list has arrived.
                val enrollments = service.getEnrollments(credentialsManager.getCurrentSite().locationId?.toLong())
                    .filter { lists(it.sessionCount) }
                list.adapter = EnrollmentAdapter(enrollments, ::openEnrollment)
                // The empty message is decided only after a successful fetch; on failure neither
                // the adapter nor the empty text changes.
                empty.visibility = if (enrollments.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                dialogHelper.showError(e)
            } finally {
                // The finally block hides the spinner after success, failure and cancellation
                // alike.
                progress.visibility = View.GONE
            }
        }
    }

    /** A tapped enrollment opens its detail, where the client enrolls. */
    private fun openEnrollment(enrollment: EnrollmentListItem) {
        val classSchedule = ClassSchedule().apply {
            id = enrollment.sourceId
            classDescription = ClassDescription(enrollment.name)
            // Its dates, place, teacher and whether it still takes the client, as the list has them.
            startDateTime = Date.from(LocalDateTime.parse(enrollment.startDateTime).atZone(ZoneId.of(credentialsManager.getClubTimezone())).toInstant())
            // Both times arrive without a zone and are read as club-local time; for example, 09:00
            // at a club on UTC+2 becomes the instant 07:00 UTC.
            endDateTime = Date.from(LocalDateTime.parse(enrollment.endDateTime).atZone(ZoneId.of(credentialsManager.getClubTimezone())).toInstant())
            // The list gives only a name for the place and only an id and name for the teacher; a
            // null location name or staff id leaves that field unset.
            location = enrollment.locationName?.let { Location(name = it) }
            staff = enrollment.staffId?.let { Staff(id = it, name = enrollment.staffName) }
            // The enrollment is open only when it is not booked and spots remain; an isBooked of
            // null counts as not booked, while zero spots makes it unavailable.
            isAvailable = enrollment.isBooked != true && enrollment.spotsLeft > 0
        }
        // false keeps the detail screen from starting sign-up by itself.
        findNavController().navigate(BookFragmentDirections.toScheduleEnrollmentDetail(classSchedule, false))
    }

    private class EnrollmentAdapter(
        private val enrollments: List<EnrollmentListItem>,
        private val onClick: (EnrollmentListItem) -> Unit,
    ) : RecyclerView.Adapter<EnrollmentAdapter.Holder>() {

        class Holder(view: View) : RecyclerView.ViewHolder(view)

        override fun getItemCount(): Int = enrollments.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_book_class, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val enrollment = enrollments[position]
            val view = holder.itemView
            val context = view.context
            // The listener is set again on every bind so that a recycled row opens the enrollment
            // now bound to it.
            view.setOnClickListener { onClick(enrollment) }
            // Dates are formatted without any zone conversion, so rows show the local dates
            // exactly as the service sent them.
            val start = LocalDateTime.parse(enrollment.startDateTime).format(DATE)
            val end = LocalDateTime.parse(enrollment.endDateTime).format(DATE)
            view.requireViewById<TextView>(R.id.book_class_name).text = enrollment.name
            // An enrollment on a single date shows that date once; one spanning two dates shows
            // "start - end".
            view.requireViewById<TextView>(R.id.book_class_time).text = if (start == end) start else "$start - $end"
            view.requireViewById<TextView>(R.id.book_class_staff).text = enrollment.staffName.orEmpty()
            // Booked takes precedence over spots, so a full course the client is in still reads
            // booked.
            view.requireViewById<TextView>(R.id.book_class_status).text = when {
                enrollment.isBooked == true -> context.getString(R.string.class_status_booked)
                enrollment.spotsLeft > 0 -> context.getString(R.string.class_status_available)
                else -> context.getString(R.string.class_status_full)
            }
        }

        private companion object {
            /**
             * The locale-aware medium date style is shared by all rows, which works because
             * DateTimeFormatter is immutable.
             */
            val DATE: DateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
        }
    }
}

/** Courses: enrollments of several sessions. */
class ClassListFragment : EnrollmentListFragment() {
    override fun lists(sessionCount: Int): Boolean = sessionCount > 1
}

/** One-day workshops: enrollments of a single session. */
class ProgramListFragment : EnrollmentListFragment() {
    /**
     * A session count of zero or less matches neither page, so such an enrollment appears nowhere.
     */
    override fun lists(sessionCount: Int): Boolean = sessionCount == 1
}
