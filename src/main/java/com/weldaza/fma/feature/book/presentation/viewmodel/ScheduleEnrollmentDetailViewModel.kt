/*
 * Turns a ClassSchedule into the fields of the enrollment detail screen. setClassSchedule formats
 * dates and the start time in the club's time zone, joins the schedule's messages as HTML and
 * builds an EnrollmentDetail. bind then copies that into the separate MutableLiveData fields the
 * layout observes and derives each visibility flag from them. setClassSchedule always passes a
 * null status and null detail texts, so the status dash shows and the detail sections stay hidden
 * unless bind is called directly with other values.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import android.text.Spanned
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.core.text.HtmlCompat
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.model.ClassSchedule
import credentials.CredentialsManager
import java.text.DateFormat

/**
 * The enrollment (course or workshop) detail screen: title, subtitle, schedule info, status, the
 * two detail sections (description and staff bio), a message and the booking action.
 */
class ScheduleEnrollmentDetailViewModel(
    private val credentialsManager: CredentialsManager,
) : ViewModel() {

    /** What the screen shows of one enrollment. */
    data class EnrollmentDetail(
        val title: String?,
        val subtitle: String?,
        val info: String?,
        val detail: String?,
        val status: String?,
        val message: Spanned?,
        val firstDetailText: Spanned?,
        val secondDetailText: Spanned?,
        val bookable: Boolean
    )

    val title = MutableLiveData<String>()
    val subtitle = MutableLiveData<String>()
    val info = MutableLiveData<String>()
    val detail = MutableLiveData<String>()
    val status = MutableLiveData<String>()

    /** True while the enrollment has no status of its own; the screen then shows a dash. */
    val useDefaultStatus = MutableLiveData(true)
    val message = MutableLiveData<Spanned>()
    val firstDetailText = MutableLiveData<Spanned>()
    val secondDetailText = MutableLiveData<Spanned>()
    val firstDetailVisible = MutableLiveData(false)
    val secondDetailVisible = MutableLiveData(false)
    val detailsVisible = MutableLiveData(false)
    val actionVisible = MutableLiveData(false)
    val actionClickable = MutableLiveData(false)

    private val mutableEnrollment = MutableLiveData<EnrollmentDetail>()
    val enrollment: LiveData<EnrollmentDetail> = mutableEnrollment

    fun bind(enrollment: EnrollmentDetail) {
        mutableEnrollment.value = enrollment
        title.value = enrollment.title
        subtitle.value = enrollment.subtitle
        info.value = enrollment.info
        detail.value = enrollment.detail
        status.value = enrollment.status
        // A blank status counts as none, so the dash also shows for whitespace.
        useDefaultStatus.value = enrollment.status.isNullOrBlank()
        message.value = enrollment.message
        firstDetailText.value = enrollment.firstDetailText
        secondDetailText.value = enrollment.secondDetailText
        // Visibility follows text with content: a Spanned of only spaces keeps its section hidden,
        // and the details block shows if either section does.
        val firstVisible = !enrollment.firstDetailText.isNullOrBlank()
        val secondVisible = !enrollment.secondDetailText.isNullOrBlank()
        firstDetailVisible.value = firstVisible
        secondDetailVisible.value = secondVisible
        detailsVisible.value = firstVisible || secondVisible
        // The action button is shown and made clickable together, both from bookable.
        actionVisible.value = enrollment.bookable
        actionClickable.value = enrollment.bookable
    }

    private val mutableClassSchedule = MutableLiveData<ClassSchedule?>()

    /** The enrollment this screen shows and books. */
    val classSchedule: LiveData<ClassSchedule?> = mutableClassSchedule

    /** The enrollment's teacher, as its schedule names it. */
    val staff = MutableLiveData<StaffMember?>()

    /** The selected site, as the screen's analytics report it. */
    val siteId: Int? get() = credentialsManager.getCurrentSiteId()

    /** Shows [schedule]: its name, dates, location, its messages and whether it can be booked. */
    fun setClassSchedule(schedule: ClassSchedule) {
        mutableClassSchedule.value = schedule
        // A teacher without an id gives no staff member even when a name is present; with an id, a
        // missing name becomes empty.
        staff.value = schedule.staff?.id?.let { StaffMember(id = it, name = schedule.staff?.name.orEmpty()) }
        // getTimeZone returns GMT for an id it does not recognise, so an unknown club zone formats
        // in GMT.
        val zone = java.util.TimeZone.getTimeZone(credentialsManager.getClubTimezone())
        val dates = DateFormat.getDateInstance(DateFormat.MEDIUM).apply { timeZone = zone }
        val start = schedule.startDateTime?.let { dates.format(it) }
        val end = schedule.endDateTime?.let { dates.format(it) }
        val times = DateFormat.getTimeInstance(DateFormat.SHORT).apply { timeZone = zone }
        // Messages are joined one per line; an all-blank result gives no message at all.
        val messages = schedule.mergedMessages.joinToString("\n").takeIf { it.isNotBlank() }
        // The subtitle is the start date alone when the end date is missing or formats the same as
        // the start; with start S and a different end E it reads "S - E". A TBD schedule gets no
        // start time in detail.
        bind(
            EnrollmentDetail(
                title = schedule.classDescription?.name,
                subtitle = if (start == null || start == end || end == null) start else "$start - $end",
                info = schedule.location?.name,
                detail = if (schedule.isTbd) null else schedule.startDateTime?.let { times.format(it) },
                status = null,
                message = messages?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT) },
                firstDetailText = null,
                secondDetailText = null,
                bookable = schedule.isAvailable,
            )
        )
    }
}
