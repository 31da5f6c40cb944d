/*
 * Builds the booking header for an appointment, a class or an enrollment, showing location, item
 * name, staff and a "time | date" line. Inflation can be deferred through a boolean styled
 * attribute. The isLazyInflate flag is the only state shared by the methods, so inflate() must run
 * before any initWith method, and each of those throws while the layout is still deferred. Each
 * initWith method reads its model and writes the same four cached text views, with slightly
 * different null handling per model.
 */
package com.weldaza.fma.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldaza.fma.Application;
import com.weldaza.fma.R;
import com.weldaza.fma.core.data.remote.model.GymSettings;
import com.weldaza.fma.model.Appointment;
import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.Staff;
import com.weldaza.fma.model.StaffKtxKt;
import com.mindbodyonline.domain.ClassTypeObject;
import credentials.CredentialsManager;
import dates.DateFormats;
import datetime.DateFormatter;

public class BookAndBuyHeader extends FrameLayout {
    private TextView itemNameView;
    private TextView itemDateTimeView;
    private TextView staffNameView;
    private TextView locationNameView;

    /**
     * True while the layout is deferred, which means the four text view fields are still null.
     * inflate() clears it.
     */
    private boolean isLazyInflate = false;

    /**
     * Adds the layout to this view and caches the views that the initWith methods fill. It must
     * run only once per instance, which the callers guarantee through the lazy flag.
     */
    private void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.bookandbuy_header, this, true);

        locationNameView = findViewById(R.id.bab_enrollment_location);
        itemNameView = findViewById(R.id.bab_enrollment_name);
        staffNameView = findViewById(R.id.bab_enrollment_staff_name);
        itemDateTimeView = findViewById(R.id.bab_enrollment_duration);
    }

    private void init(AttributeSet attrs) {
        isLazyInflate = isLazyInflate(attrs);
        if (!isLazyInflate) {
            inflateView();
        }
    }

    /**
     * Reads the first attribute of the BookAndBuyHeader styleable as a boolean, defaulting to
     * false. Without attributes (a view built in code) the header inflates at once. The TypedArray
     * is recycled in finally so it is released even when reading fails.
     */
    private boolean isLazyInflate(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.BookAndBuyHeader, 0, 0);
            try {
                return a.getBoolean(0, false);
            } finally {
                a.recycle();
            }
        }
        return false;
    }

    /**
     * Repeated calls do nothing once the view is inflated, so the layout is never added twice.
     */
    public void inflate() {
        if (!inflated()) {
            isLazyInflate = false;
            inflateView();
        }
    }

    public boolean inflated() {
        return !isLazyInflate;
    }

    public void initWithAppointment(Appointment appointment) throws RuntimeException {
        // The same guard opens all three initWith methods. Filling fields before inflation would
        // hit null views.
        if (isLazyInflate) {
            throw new RuntimeException("View not inflated, did you call inflate()?");
        }

        Context context = getContext();
        GymSettings gymSettings = Application.getInstance().getCredentialsManager().getGymSettings();
        // Defaults to showing the appointment length when the gym settings or the flag itself is
        // missing. The null check avoids unboxing a null Boolean.
        boolean hideAppointmentLength = gymSettings != null && gymSettings.getHideAppointmentLength() != null ? gymSettings.getHideAppointmentLength() : false;

        // With no location the location view keeps whatever text it already had rather than being
        // cleared.
        if (appointment.getLocation() != null) {
            locationNameView.setText(appointment.getLocation().getName());
        }

        if (appointment.getSessionType() != null) {
            itemNameView.setText(appointment.getSessionType().getName());
        } else {
            itemNameView.setText(null);
        }

        Staff staff = appointment.getStaff();
        // With no staff or an empty full name, the staff view is hidden instead of cleared.
        // Otherwise the name is wrapped in the with_name string.
        if (staff != null && !StaffKtxKt.fullName(staff).isEmpty()) {
            staffNameView.setText(context.getString(R.string.with_name, StaffKtxKt.fullName(staff)));
        } else {
            staffNameView.setVisibility(View.GONE);
        }

        StringBuilder subtitle = new StringBuilder();
        String userTimezone = CredentialsManager.getInstance(context).getUserTimezone();
        // Builds "<time range> | <date>" from the appointment's local start. The end time is
        // passed as null when the gym hides appointment length, and the range is formatted in the
        // user's timezone.
        subtitle.append(DateFormatter.formatLocalTimeRange(appointment.getLocalStartDateTime(),
            hideAppointmentLength ? null : appointment.getLocalEndDateTime(), userTimezone))
            .append(" | ")
            .append(DateFormatter.formatLocalDate(
                appointment.getLocalStartDateTime(), DateFormats.getDefaultFormat()));

        itemDateTimeView.setText(subtitle.toString());
    }

    /**
     * Fills the header from a class. A TBD class shows the tbd string in place of its time range,
     * but the date after the separator is still formatted from the start date-time.
     */
    public void initWithClass(ClassTypeObject classTypeObject) throws RuntimeException {
        if (isLazyInflate) {
            throw new RuntimeException("View not inflated, did you call inflate()?");
        }

        Context context = getContext();

        if (classTypeObject.getLocation() != null) {
            locationNameView.setText(classTypeObject.getLocation().getName());
        }

        itemNameView.setText(classTypeObject.getName());

        if (classTypeObject.getStaff() != null) {
            // Unlike the appointment case, the staff is rendered through its toString() and a
            // missing staff clears the text rather than hiding the view.
            staffNameView.setText(context.getString(R.string.with_name, classTypeObject.getStaff().toString()));
        } else {
            staffNameView.setText(null);
        }

        StringBuilder date = new StringBuilder();
        if (classTypeObject.isClassTimeTBD()) {
            date.append(context.getString(R.string.tbd));
        } else {
            date.append(DateFormatter.formatTimeRange(classTypeObject.getStartDateTime(), classTypeObject.getEndDateTime()));
        }

        date.append(" | ").append(DateFormatter.formatDate(
            classTypeObject.getStartDateTime(), DateFormats.getDefaultFormat()));

        itemDateTimeView.setText(date.toString());
    }

    /**
     * Fills the header from an enrollment. Because an enrollment can span several days, the part
     * after the separator is a date range from the local start date to the local end date.
     */
    public void initWithEnrollment(ClassSchedule classSchedule) throws RuntimeException {
        if (isLazyInflate) {
            throw new RuntimeException("View not inflated, did you call inflate()?");
        }

        Context context = getContext();

        if (classSchedule.getLocation() != null) {
            locationNameView.setText(classSchedule.getLocation().getName());
        }

        if (classSchedule.getClassDescription() != null) {
            itemNameView.setText(classSchedule.getClassDescription().getName());
        } else {
            itemNameView.setText(null);
        }

        if (classSchedule.getStaff() != null) {
            staffNameView.setText(context.getString(R.string.with_name, classSchedule.getStaff().getName()));
        } else {
            staffNameView.setText(null);
        }

        StringBuilder date = new StringBuilder();
        if (classSchedule.isTbd()) {
            date.append(context.getString(R.string.tbd));
        } else {
            String userTimezone = CredentialsManager.getInstance(context).getUserTimezone();

            // The time range combines the start date-time with the local end time and uses the
            // user's timezone. The timezone is read only when the schedule is not TBD.
            date.append(DateFormatter.formatScheduleTimeRange(
                    classSchedule.getStartDateTime(),
                    classSchedule.getLocalEndTime(),
                    userTimezone
            ));
        }

        date.append(" | ").append(DateFormatter.formatDateRange(
            classSchedule.getLocalStartDate(),
            classSchedule.getLocalEndDate(),
            DateFormats.getDefaultFormat()
        ));

        itemDateTimeView.setText(date.toString());
    }

    public BookAndBuyHeader(@NonNull Context context) {
        super(context);
        init(null);
    }

    public BookAndBuyHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BookAndBuyHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public BookAndBuyHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }
}
