/*
 * A screen for booking one class again and again over a date range. The presenter loads the
 * class's schedule. The user then edits five list rows: repeat interval, weekdays, start date, end
 * date, and a computed class count. Every edit reruns RecurringBookingPresenter.getPlannedDates so
 * the count row matches what a booking would submit. A booking goes through the presenter, which
 * calls back with one of these outcomes: success with a dialog or sheet and an optional calendar
 * export, a missing profile or billing prompt that opens another activity and retries on return,
 * or an error. onCreate must set the zone and restore state before onViewCreated builds the rows,
 * and onResume starts the first schedule load.
 */
package com.weldaza.fma.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavHostController;
import androidx.navigation.fragment.FragmentKt;

import com.android.volley.VolleyError;
import com.weldaza.fma.R;
import com.weldaza.fma.core.compose.toolbars.TopBarJvmKt;
import com.weldaza.fma.core.data.remote.model.GymSettings;
import com.weldaza.fma.core.data.remote.model.Status;
import com.weldaza.fma.core.domain.LivestreamSource;
import com.weldaza.fma.core.flags.DevelopmentFlags;
import com.weldaza.fma.feature.authentication.domain.IdentityUserId;
import com.weldaza.fma.feature.book.BookingItem;
import com.weldaza.fma.feature.book.BookingSuccessBottomSheetState;
import com.weldaza.fma.feature.book.BookingSuccessDialogKt;
import com.weldaza.fma.feature.book.ConfirmationDialogState;
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel;
import com.weldaza.fma.feature.location.util.BottomSheetUtilsKt;
import com.weldaza.fma.feature.navigation.ProfileNavigator;
import com.weldaza.fma.feature.profile.CallToCompleteProfileFragment;
import com.weldaza.fma.feature.profile.EditProfileActivity;
import com.weldaza.fma.geofence.GeofenceRegistrationReceiver;
import com.weldaza.fma.model.AddClientsToClassesResponse;
import com.weldaza.fma.model.ClassData;
import com.weldaza.fma.model.ClassDescription;
import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.GetClassesResponse;
import com.weldaza.fma.model.LocationMBOSettings;
import com.weldaza.fma.model.views.ReservationCellInfo;
import com.weldaza.fma.util.AnalyticsTracker;
import com.weldaza.fma.util.CalendarUtils;
import com.weldaza.fma.util.DateFormats;
import com.weldaza.fma.util.DialogHelper;
import com.weldaza.fma.util.GeofenceAlarms;
import com.weldaza.fma.util.HtmlUtils;
import com.weldaza.fma.util.LocationPermissionChecker;
import com.weldaza.fma.util.PreferenceEntry;
import com.weldaza.fma.util.PreferenceReader;
import com.weldaza.fma.util.PreferenceWriter;
import com.weldaza.fma.views.AddPaymentCardActivity;
import com.weldaza.fma.views.fragments.adapters.ReservationCellAdapter;
import com.weldaza.fma.views.fragments.dialogs.DaysOfWeekDialogFragment;
import com.weldaza.fma.views.fragments.dialogs.RepeatEveryDialogFragment;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.mindbodyonline.domain.ClassTypeObject;
import com.mindbodyonline.domain.Enrollment;
import com.mindbodyonline.domain.Visit;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.androidx.navigation.NavigationController;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.Unit;

import org.koin.java.KoinJavaComponent;

import tracking.AnalyticsParam;
import checkout.CheckoutCtaState;
import credentials.CredentialsManager;
import navigation.NavigationHelper;
import presenter.RecurringBookingPresenter;
import profile.SiteSettings;
import app.analytics.AnalyticsEventsKt;
import viewholder.ClassDetailsViewHolder;

/**
 * Serves as the click listener for the reservation rows and as the presenter's callback, so the
 * presenter's results arrive in onScheduleLoaded, onClassesBooked, onBookingFailed and the profile
 * and billing hooks.
 */
@Instrumented
public class ScheduleClassSignupFragment extends BaseFragment implements AdapterView.OnItemClickListener, RecurringBookingPresenter.Callback {

    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate. Start and end are
     * stored as epoch millis and reattached to the club zone on restore.
     */
    private static final String SAVED_START_DATE = "SAVED_START_DATE";
    private static final String SAVED_END_DATE = "SAVED_END_DATE";
    private static final String SAVED_EVERY_AMOUNT_VALUE = "SAVED_EVERY_AMOUNT_VALUE";
    private static final String SAVED_EVERY_TYPE_VALUE = "SAVED_EVERY_TYPE_VALUE";
    private static final String SAVED_DAYS_OF_WEEK = "SAVED_DAYS_OF_WEEK";
    private static final String SAVED_SELECTED_DAYS_OF_WEEK = "SAVED_SELECTED_DAYS_OF_WEEK";
    private static final String SAVED_CLASS_SCHEDULE = "SAVED_CLASS_SCHEDULE";

    /**
     * Request keys passed to ProfileNavigator.showUpdateDialog and registered as fragment result
     * listeners. The result bundle's int under DIALOG_RESULT_ACTION_KEY is compared with
     * DIALOG_RESULT_ACTION_VALUE_UPDATE. Any other value does nothing, including a missing key,
     * which getInt reads as 0.
     */
    private static final String DIALOG_RESULT_UPDATE_PROFILE = "book.info.dialog.update.profile";
    private static final String DIALOG_RESULT_UPDATE_BILLING_INFO = "book.info.dialog.update.billing.info";
    private static final String DIALOG_RESULT_ACTION_KEY = "book.info.dialog.result.action";
    private static final int DIALOG_RESULT_ACTION_VALUE_UPDATE = 3;

    // Formatters for date
    private final DateTimeFormatter dayFormatter = DateTimeFormatter.ofPattern("EEE");
    /**
     * dateFormatter builds the short cell text (full weekday, then abbreviated month and day of
     * month joined by a slash), and longDateFormatter builds the row description with the month
     * spelled out. weekdayFormatter and dayFormatter are used as a pair: parsing with one and
     * formatting with the other converts between full and short names, for example "Tuesday" to
     * "Tue".
     */
    private final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("EEEE MMM/d");
    private final DateTimeFormatter longDateFormatter = DateTimeFormatter.ofPattern("EEEE MMMM/d");
    private final DateTimeFormatter weekdayFormatter = DateTimeFormatter.ofPattern("EEEE");

    // Lazy-initialized dependencies via Koin injection
    private final Lazy<UserViewModel> userViewModel = KoinJavaComponent.inject(UserViewModel.class);
    /**
     * Used by trackBookingEvent to read the referral campaign and by onClassesBooked to clear it.
     * Lazy, so Koin resolves each one on its first getValue call.
     */
    private final Lazy<PreferenceReader> appPreferences = KoinJavaComponent.inject(PreferenceReader.class);
    private final Lazy<PreferenceWriter> preferenceWriter = KoinJavaComponent.inject(PreferenceWriter.class);

    /**
     * Built on the first tap of row 0 or row 1 and reused afterwards. The date range picker is not
     * cached.
     */
    private DialogFragment recurrenceDialog;
    private DialogFragment daysDialog;

    /**
     * classType comes from the navigation arguments. Its start time seeds the date range and the
     * default weekday, and onClassesBooked updates it in place after a successful booking.
     */
    private ClassTypeObject classType;
    /**
     * Null until the presenter delivers it or saved state restores it. While it is null,
     * updateClassCount and the book button do nothing.
     */
    private ClassSchedule classSchedule;
    /**
     * True while the schedule still has to be fetched in onResume. Cleared by a restore or by
     * onScheduleLoaded.
     */
    private boolean initialLoad;

    /**
     * The booking range in zoneId. On a fresh screen both ends equal the class start, so the plan
     * covers that single day until the user picks a range.
     */
    private ZonedDateTime startTime;
    private ZonedDateTime endTime;
    private ZoneId zoneId;
    /**
     * daysOfWeek holds the short day names the schedule runs on, in dayFormatter's format.
     * selectedDays is a parallel flag array of the same length. daysOfWeekLabels holds the full
     * names of the selected days, packed from index 0, and feeds the weekday row's description.
     */
    private String[] daysOfWeek;
    private String[] daysOfWeekLabels;
    private boolean[] selectedDays;
    /**
     * Raw strings from the every_number_options and every_options resource arrays, passed
     * unchanged into getPlannedDates and the every_format string.
     */
    private String everyAmount;
    private String everyType;

    /**
     * Row positions are fixed: 0 repeat, 1 weekdays, 2 start, 3 end, 4 count. The listeners and
     * updateClassCount address rows by these indices, so the reservation_titles array must keep
     * this order.
     */
    private List<ReservationCellInfo> cellInfos;
    private ReservationCellAdapter adapter;

    private ComposeView composeView;

    private Button bookButton;
    private ListView listView;

    /**
     * Supplies the club timezone, geofence switch, active gym, current site and location settings
     * used throughout.
     */
    private CredentialsManager appConfig;

    private RecurringBookingPresenter presenter;
    private ClassDetailsViewHolder bookingView;

    // Listener for the days of week selection dialog
    private final DaysOfWeekDialogFragment.OnDaysSelectedListener daysSelectionListener = new DaysOfWeekDialogFragment.OnDaysSelectedListener() {

        // options are the full day names that getDialogForCell built from daysOfWeek in the same
        // order. That is why the selected array can be stored directly as selectedDays.
        @Override
        public void onDaysSelected(String[] options, boolean[] selected) {
            // builds the short labels of the selected days, ex. Sun - Mon - Tue, and keeps the full names, ex. Sunday-Monday-Tuesday, for the description
            String[] tempDays = new String[options.length];
            // Worked example: options {Sunday, Monday, Tuesday} with selected {true, false, true}
            // gives daysOfWeekLabels[0..1] = Sunday, Tuesday and tempDays = Sun, Tue, so the row
            // text becomes "Sun - Tue".
            int nbOfArrayValues = 0;
            for (int i = 0; i < options.length; i++) {
                if (selected[i]) {
                    // Writes can reach index options.length - 1, which is why getDialogForCell
                    // grows daysOfWeekLabels before building this dialog.
                    daysOfWeekLabels[nbOfArrayValues] = options[i];
                    try {
                        // If the parse fails, the trace is printed and that tempDays slot stays
                        // null, while the counter still advances.
                        tempDays[nbOfArrayValues] = dayFormatter.format(weekdayFormatter.parse(options[i]));
                    } catch (DateTimeException e) {
                        e.printStackTrace();
                    }
                    nbOfArrayValues += 1;
                }
            }
            final String[] results = new String[nbOfArrayValues];

            // Trims the scratch array down to exactly the number of selected days.
            System.arraycopy(tempDays, 0, results, 0, results.length);
            selectedDays = selected;

            ReservationCellInfo weeklyInfo = cellInfos.get(1);
            String values = HtmlUtils.join(results, " - ");
            weeklyInfo.setText(values);

            values = HtmlUtils.join(daysOfWeekLabels,"-");
            weeklyInfo.setTextDescription(values);

            // The count is recomputed before notifying, so the edited row and the count row redraw
            // in the same pass.
            updateClassCount();
            adapter.notifyDataSetChanged();
        }
    };
    private final RepeatEveryDialogFragment.OnRepeatSelectedListener recurrenceSelectionListener = new RepeatEveryDialogFragment.OnRepeatSelectedListener() {

        @Override
        public void onRepeatSelected(String type, String amount) {
            // Stores the raw picked values and rebuilds only row 0 from every_format. The count is
            // then refreshed because the interval changes the planned dates.
            everyAmount = amount;
            everyType = type;
            String value = getString(R.string.every_format, everyAmount, everyType);
            ReservationCellInfo weeklyInfo = cellInfos.get(0);
            weeklyInfo.setText(value);
            updateClassCount();
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Set by either launcher when the launched activity returns RESULT_OK. onResume consumes it
     * once to retry the booking and then resets it. It is not saved in instance state.
     */
    private boolean resultOk = false;

    /**
     * Edit profile outcome. Anything other than RESULT_OK leaves resultOk as it was, so no retry
     * happens.
     */
    private void onEditProfileResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            resultOk = true;
        }
    }

    private void onPaymentCardResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            resultOk = true;
        }
    }

    /**
     * Registered in field initializers because registerForActivityResult has to be called before
     * the fragment is created.
     */
    private final ActivityResultLauncher<Intent> editProfileLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onEditProfileResult);

    private final ActivityResultLauncher<Intent> paymentCardLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPaymentCardResult);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registered with this fragment as lifecycle owner, so dialog results are delivered only
        // while it is at least started.
        registerFragmentResultListeners();

        // setup data by checking if data was restored
        Bundle args = getArguments();
        if (args != null) {
            classType = ScheduleClassSignupFragmentArgs.fromBundle(args).getClassTypeObject();
        }

        // schedule is loaded on resume unless it was restored
        initialLoad = true;

        appConfig = getFMAApplication().getCredentialsManager();
        // The club's timezone id when the configuration has one, otherwise the device zone. Every
        // conversion between dates and millis in this class uses this zone.
        zoneId = appConfig.getClubTimezone() != null ? ZoneId.of(appConfig.getClubTimezone()) : ZoneId.systemDefault();

        // Fresh entry. If no class type came in the arguments, startTime and endTime stay null.
        if (savedInstanceState == null) {
            if (classType != null) {
                startTime = classType.getStartDateTime();
                endTime = classType.getStartDateTime();
            }
        } else {
            // restore data
            final long startTimeMillis = savedInstanceState.getLong(SAVED_START_DATE);
            final long endTimeMillis = savedInstanceState.getLong(SAVED_END_DATE);

            Calendar startCal = Calendar.getInstance();
            startCal.setTimeInMillis(startTimeMillis);
            // The stored instants are reattached to the club zone, so the restored rows show the
            // same local days as before.
            startTime = Instant.ofEpochMilli(startTimeMillis).atZone(zoneId);
            endTime = Instant.ofEpochMilli(endTimeMillis).atZone(zoneId);

            everyAmount = savedInstanceState.getString(SAVED_EVERY_AMOUNT_VALUE);
            everyType = savedInstanceState.getString(SAVED_EVERY_TYPE_VALUE);

            daysOfWeek = savedInstanceState.getStringArray(SAVED_DAYS_OF_WEEK);
            selectedDays = savedInstanceState.getBooleanArray(SAVED_SELECTED_DAYS_OF_WEEK);

            // Restoring the schedule lets the recreated screen recompute counts and book without
            // fetching again.
            classSchedule = savedInstanceState.getParcelable(SAVED_CLASS_SCHEDULE);

            // data has been restored so no reload needed
            initialLoad = false;
        }

        // The presenter is created once per fragment instance. onResume reattaches the view each
        // time.
        if (presenter == null) {
            presenter = new RecurringBookingPresenter(this, getFMAApplication().getCredentialsManager(), this);
        }

        // If restoring, and a dialog was open, reattach its listener
        if (savedInstanceState != null && getActivity() != null) {
            DialogFragment dialogFragment = DialogHelper.findDialogFragment(getActivity());
            if (dialogFragment != null) {
                attachDialogListener(dialogFragment);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.schedule_class_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar's back action goes through onNavigateUp, which returns Unit to satisfy the
        // Kotlin lambda type.
        TopBarJvmKt.setTopBar(view.findViewById(R.id.compose_toolbar), getString(R.string.schedule_class_label), this::onNavigateUp, null, null);

        composeView = view.findViewById(R.id.compose_view);
        bookingView = new ClassDetailsViewHolder(view);

        bookButton = view.findViewById(R.id.buttonBookClass);
        listView = view.findViewById(R.id.listReservationInfo);

        // Must run after listView is found and after onCreate has set the dates and day arrays
        // that the rows display.
        setupReservationCells();

        bookButton.setOnClickListener(this::onBookClicked);

        // Needs bookingView, so it runs after the view holder is constructed.
        applyGymSettings();
    }

    private Unit onNavigateUp() {
        NavigationHelper.navigateUp(
                FragmentKt.findNavController(this),
                getActivity()
        );
        return Unit.INSTANCE;
    }

    /**
     * Booking starts only once a schedule with a class description is loaded. Before that, a tap
     * is ignored without feedback.
     */
    private void onBookClicked(View v) {
        if (classSchedule != null) {
            ClassDescription description = classSchedule.getClassDescription();
            if (description != null) {
                submitRecurringBooking(description.getId());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The progress dialog is dismissed while paused. onResume shows it again if the presenter
        // is still busy.
        getDialogHelper().dismissProgress();

        presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume, then setView, so the presenter points at this instance before any callback or
        // the checks below run.
        presenter.resume();
        presenter.setView(this);

        // Refreshes the count row from the current state, for example after a restore or a return
        // from another screen.
        updateClassCount();

        // Only one of three cases runs, in this priority: a request still in flight, a retry after
        // a successful profile or billing update, or the first load of the schedule.
        if(presenter.isBusy() == true) {
            getDialogHelper().showProgress(R.string.loading_info);
        } else
        if (resultOk && classSchedule != null) {

            // we might get here if the user was pushed to the Payment Card or EditProfile screens
            // and came back with an OK result, so try booking again.
            resultOk = false;
            // The retry goes through onBookClicked, so it uses the same schedule checks as a user
            // tap.
            bookButton.performClick();
        } else {
            if (initialLoad) {
                showBookingDialog();
            }
        }
    }

    /**
     * Shows "loading_info" dialog, and submits request to load schedule for the recurrent class.
     */
    protected void showBookingDialog() {
        // The progress dialog stays up until onScheduleLoaded or onLoadError dismisses it.
        getDialogHelper().showProgress(R.string.loading_info);

        presenter.loadSchedule(classType);
    }

    /**
     * The planned dates come from the same inputs that updateClassCount uses, so the submitted
     * dates match the count shown. The range ends are also sent on their own. The "started" event
     * is tracked before any request is made.
     */
    protected void submitRecurringBooking(Integer classId) {

        trackBookingEvent("started", null);

        getDialogHelper().showProgress(R.string.loading_info);

        List<Date> plannedDates = RecurringBookingPresenter.getPlannedDates(daysOfWeek,
                everyAmount,
                selectedDays,
                everyType,
                classSchedule,
                Date.from(startTime.toInstant()),
                Date.from(endTime.toInstant()));

        // Needs a non-null classSchedule, which onBookClicked checks before calling.
        presenter.bookClasses(appConfig, plannedDates, Date.from(startTime.toInstant()), Date.from(endTime.toInstant()), classId, classSchedule.getId());
    }

    /**
     * If a Dialog is open for a cell, but the Dialog-launching cell is no longer on-screen and the
     * Dialog is currently attached to the parent FragmentManager, we must reattach the Dialog's
     * listener to any new DialogFragments.
     */
    @SuppressWarnings("unchecked")
    protected void attachDialogListener(DialogFragment dialogFragment) {
        // Unchecked because generic types are erased at runtime. Any picker this class builds
        // comes from buildDatePicker and carries a Pair<Long, Long> range selection.
        if (dialogFragment instanceof MaterialDatePicker) {
            setDatePickerListener((MaterialDatePicker<Pair<Long, Long>>) dialogFragment);
        } else if (dialogFragment instanceof RepeatEveryDialogFragment) {
            ((RepeatEveryDialogFragment) dialogFragment).setListener(recurrenceSelectionListener);
        } else if (dialogFragment instanceof DaysOfWeekDialogFragment) {
            ((DaysOfWeekDialogFragment) dialogFragment).setListener(daysSelectionListener);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the range as epoch millis. Both times must be non-null at this point.
        outState.putLong(SAVED_START_DATE, startTime.toInstant().toEpochMilli());
        outState.putLong(SAVED_END_DATE, endTime.toInstant().toEpochMilli());
        outState.putString(SAVED_EVERY_AMOUNT_VALUE, everyAmount);
        outState.putString(SAVED_EVERY_TYPE_VALUE, everyType);
        outState.putStringArray(SAVED_DAYS_OF_WEEK, daysOfWeek);
        outState.putBooleanArray(SAVED_SELECTED_DAYS_OF_WEEK, selectedDays);
        outState.putParcelable(SAVED_CLASS_SCHEDULE, classSchedule);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 273 is the request code used by addToCalendar and both calendar permission helpers.
        // Other codes go to the superclass.
        if (requestCode == 273) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // On grant, picks up the classes addToCalendar stored in the arguments and runs
                // the export again, now with permission.
                Bundle bundle = getArguments();
                if (bundle != null) {
                    ArrayList<ClassData> events = bundle.getParcelableArrayList("CalendarHelper.SAVED_PERMISSION_OBJECT");
                    addToCalendar(events);
                }
            } else {
                // On denial, the icon dialog with a retry button appears only when the system says
                // a rationale should be shown. Otherwise nothing further happens.
                if (shouldShowRequestPermissionRationale(LocationPermissionChecker.getCalendarPermission())) {
                    String title = getString(R.string.calendar_access_needed);
                    String message = getString(R.string.calendar_add_warning_message, getString(R.string.fma_app_name));
                    getDialogHelper().showIconDialog(title, message, R.drawable.ic_calendar_vector, R.color.errorCalendarColor, (dialog1) -> { requestCalendarPermissionAgain(dialog1); });
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        // The row position decides the dialog. Rows with none, such as the count row, return null
        // and the tap does nothing.
        DialogFragment dialogFragment = getDialogForCell(position);

        final FragmentActivity activity = getActivity();
        if (dialogFragment != null && activity != null) {
            DialogHelper.showFragmentDialog(activity, dialogFragment);
        }
    }

    /**
     * Called when a request fails; shows the error.
     *
     * @param ex Exception.
     */
    @Override
    public void onLoadError(Exception ex) {
        // Volley errors get the generic message. Any other exception has its message wrapped in a
        // new Throwable for display.
        if (ex instanceof VolleyError) {
            getDialogHelper().dismissProgress();
            getDialogHelper().showGenericError();
        } else {
            getDialogHelper().dismissProgress();
            getDialogHelper().showError(new Throwable(ex.getMessage()));
        }
    }

    /**
     * Failed to book class.
     *
     * @param e Exception - reason why
     */
    @Override
    public void onBookingFailed(Exception e) {
        // The failure is tracked with the exception message before the progress dialog is
        // dismissed and the error is shown.
        trackBookingEvent("failed", e.getMessage());
        if (e instanceof VolleyError) {
            getDialogHelper().dismissProgress();
            getDialogHelper().showGenericError();
        } else {
            getDialogHelper().dismissProgress();
            getDialogHelper().showError(e);
        }
    }

    /**
     * Reloads the schedule.
     */
    @Override
    public void refreshSchedule() {
        // Asks the presenter to load again. Its result comes back through onScheduleLoaded or
        // onLoadError.
        presenter.reload();
    }

    /**
     * Called when the class schedule is loaded. Used to parse the data returned.
     * Repetition is based on the daysOfWeek.
     */
    @Override
    public void onScheduleLoaded(ClassSchedule newClassSchedule) {

        // The schedule replaces the day arrays entirely. Any earlier weekday selection is
        // discarded in favour of the loaded days.
        classSchedule = newClassSchedule;

        // initialize arrays: results and entities
        daysOfWeek = new String[0];
        selectedDays = new boolean[daysOfWeek.length];
        daysOfWeek = new String[0];

        // returns a set of formatted string that represents the days of the week the schedule occurs.
        // Ex. Sun, Mon, Tue..etc
        Set<String> days = newClassSchedule.getDaysOfWeekString().keySet();
        // Sized from the key set, so the days follow that set's iteration order.
        daysOfWeek = new String[days.size()];
        selectedDays = new boolean[daysOfWeek.length];

        // set up daysOfWeek from the result
        daysOfWeek = days.toArray(daysOfWeek);

        // Setup selected days to reflect the day corresponding to the current class
        for (int i = 0; i < daysOfWeek.length; i++) {
            // Compares the class start's short weekday, ignoring case, with each schedule day. For
            // example, a Tuesday class gives "Tue" and flags the matching index. If no day
            // matches, no day is selected.
            if (dayFormatter.format(classType.getStartDateTime()).equalsIgnoreCase(daysOfWeek[i])) {
                selectedDays[i] = true;
            }
        }

        // Cleared so that later resumes do not fetch again.
        initialLoad = false;

        updateClassCount();
        adapter.notifyDataSetChanged();
        getDialogHelper().dismissProgress();
    }

    /**
     * Called by the presenter when registration completes with the outcome of the registration.
     *
     * @param class_ids registered
     * @param wait_flag indicates if sign-up was registered to a wait-list.
     */
    @Override
    public void onClassesBooked(
            final Integer[] class_ids,
            final boolean wait_flag,
            final AddClientsToClassesResponse addClientsToClassesResponse) {
        // The progress dialog is dismissed before any result UI, whichever branch runs.
        getDialogHelper().dismissProgress();

        Map<String, String> analyticLogEventMap = new HashMap<String, String>();
        IdentityUserId userId = userViewModel.getValue().getIdentityUserId();
        // clientID is stored as null when no identity user is available.
        analyticLogEventMap.put("clientID", userId == null ? null : userId.getValue());
        analyticLogEventMap.put("classIDs", TextUtils.join(",", class_ids));
        analyticLogEventMap.put("isWaitList", String.valueOf(false));
        analyticLogEventMap.put("API response Status", addClientsToClassesResponse.getStatus());

        ArrayList<ClassData> classDataList = new ArrayList<>(addClientsToClassesResponse.getClasses());
        Context context = getActivity();
        if (addClientsToClassesResponse.isSuccess()) {
            trackBookingEvent("completed", null);

            preferenceWriter.getValue().write(new PreferenceEntry("installedFromReferralCampaign", ""));

            // Sorted with the date comparator. The first entry afterwards becomes the single visit
            // attached to classType and the target of the geofence reminder.
            Collections.sort(classDataList, GetClassesResponse.getClassDataComparatorByDate());
            ClassData classData = classDataList.get(0);
            Visit visit = new Visit();
            visit.setId(classData.getId());
            visit.setClassName(classData.getClassDescription().getName());
            visit.setStartTimeString(DateFormats.formatDateTime(classData.getStartDateTime()));
            visit.setEndTimeString(DateFormats.formatDateTime(classData.getEndDateTime()));

            if (appConfig.isGeofenceEnabled()) {
                // The reminder names the active gym, or the app name when no gym is active, and
                // fires relative to the first class's end time.
                String currentLocation = appConfig.getActiveGym() != null
                        ? appConfig.getActiveGym().getName()
                        : getString(R.string.fma_app_name);

                GeofenceAlarms.scheduleReminder(getContext(), classData.getId(), appConfig.getCurrentSite().getLocationId(), currentLocation, classData.getEndDateTime(), userId);
            }

            Visit[] visits = new Visit[1];
            visits[0] = visit;
            // classType is changed in place, with one visit and a new status, so anything holding
            // the same object sees it as booked.
            classType.setVisits(visits);
            classType.setStatus(new Status(2, ""));

            if (classType.getCapacity() > 0) {
                // only count the registration when the class has a capacity
                classType.setNumberRegistered(classType.getNumberRegistered() + 1);
            }

            // Sends a broadcast to the registration receiver so geofences are rebuilt to include
            // the new bookings. It is sent only when the fragment is attached and location
            // permission is held.
            if (context != null) {
                // re-register the geofences after classes have been booked, if allowed
                if (LocationPermissionChecker.hasLocationPermission(context)) {
                    Intent intent = new Intent(getContext(), GeofenceRegistrationReceiver.class);
                    intent.setAction("com.weldaza.f45training.GEOFENCE_REGISTER");
                    context.sendBroadcast(intent);
                }
            }
        } else {
            // On failure, the merged server errors go to both the feature event and the logged
            // event map.
            trackBookingEvent("failed", addClientsToClassesResponse.getMergedErrorMessages());
            analyticLogEventMap.put(AnalyticsParam.ErrorMessage.INSTANCE.getAttributeName(), addClientsToClassesResponse.getMergedErrorMessages());
        }

        // classes that came back without messages; these can be added to the calendar
        ArrayList<ClassData> waitingClasses = new ArrayList<>();

        // Skips any class that came back with merged messages. The rest form the list that the
        // calendar export receives.
        for (ClassData classData : classDataList) {
            if (classData.getMergedMessages() != null && classData.getMergedMessages().size() != 0) {
                continue;
            }
            waitingClasses.add(classData);
        }

        // True when no returned class is free of messages, which includes an empty list. The
        // success sheet or dialog uses it to choose its content.
        boolean isWaiting = waitingClasses.isEmpty();

        // Determine which alert dialog will be shown based on feature flag
        boolean shouldShowBottomSheet = DevelopmentFlags.BOOKING_SUCCESS_BOTTOM_SHEET.isEnabled();

        // A development flag chooses between the bottom sheet and the Compose dialog. Both show
        // the same class list in the club zone.
        if (shouldShowBottomSheet) {
            BookingItem.ClassListItem bookingItem = new BookingItem.ClassListItem(classDataList, zoneId);
            BookingSuccessBottomSheetState bottomSheetState = new BookingSuccessBottomSheetState(
                    bookingItem,
                    isWaiting,
                    false,
                    true
            );
            // Callbacks in order: the primary action does nothing, the calendar action exports the
            // message-free classes, and dismissal pops this screen.
            BottomSheetUtilsKt.showBookingConfirmation(
                    this,
                    bottomSheetState,
                    ScheduleClassSignupFragment::noOpAction,
                    () -> addToCalendarFromSheet(waitingClasses),
                    this::popBackFromSheet
            );
        } else {
            ConfirmationDialogState confirmationDialogState = new ConfirmationDialogState();
            BookingItem.ClassListItem bookingItem = new BookingItem.ClassListItem(classDataList, zoneId);
            confirmationDialogState.setContent(bookingItem, isWaiting);

            // The dialog is drawn into composeView. Its calendar action exports the message-free
            // classes and its close action pops back.
            BookingSuccessDialogKt.showBookingSuccessDialog(
                    composeView,
                    confirmationDialogState,
                    () -> addToCalendarFromDialog(waitingClasses),
                    this::onBookingResultPopBack
            );
        }

        // Log the booking event
        AnalyticsTracker.getInstance().logEvent("AddClientsToClasses", analyticLogEventMap);
    }

    /**
     * Starts the billing loop: this dialog's result goes to onBillingInfoResult, which launches
     * the payment card screen. A RESULT_OK there sets resultOk, and onResume retries the booking.
     */
    @Override
    public void onBillingInfoMissing() {
        trackBookingEvent("failed", "User has missing billing info");

        getDialogHelper().dismissProgress();
        ProfileNavigator.showUpdateDialog(this,
                getString(R.string.dialog_missing_billing_info_title),
                getString(R.string.dialog_missing_billing_info_message),
                getString(R.string.dialog_missing_billing_info_update_btn),
                getString(R.string.dialog_missing_cancel_btn),
                DIALOG_RESULT_UPDATE_BILLING_INFO);
    }

    @Override
    public void onProfileIncomplete(SiteSettings siteSettings) {
        trackBookingEvent("failed", "User has missing required fields");

        getDialogHelper().dismissProgress();
        // Editable profiles get the update dialog, leading to EditProfileActivity and a retry
        // through resultOk. Otherwise the complete profile flow opens with the site's field list
        // and required count, tagged with the BOOK action.
        if (siteSettings.isEditable()) {
            ProfileNavigator.showUpdateDialog(this,
                    getString(R.string.dialog_missing_required_fields_title),
                    getString(R.string.dialog_missing_required_fields_message),
                    getString(R.string.dialog_missing_required_fields_update_btn),
                    getString(R.string.dialog_missing_cancel_btn),
                    DIALOG_RESULT_UPDATE_PROFILE);

        } else {
            ProfileNavigator.openCompleteProfile(this,
                    siteSettings.getFields(),
                    siteSettings.getRequiredCount(),
                    CallToCompleteProfileFragment.Action.BOOK);
        }
    }

    private void addToCalendar(ArrayList<ClassData> events) {

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Without calendar permission, the export is postponed: the classes are stored in the
            // arguments and a permission request is made. onRequestPermissionsResult resumes the
            // export on grant.
            if (!LocationPermissionChecker.hasCalendarPermission(activity)) {
                // calendar permission not granted yet,
                // store events for later in case of permission granted

                Bundle bundle = getArguments();
                // Arguments can be null. A new bundle is attached so the stored list stays with
                // the fragment while the permission prompt is open.
                if (bundle == null) {
                    bundle = new Bundle();
                    setArguments(bundle);
                }

                bundle.putParcelableArrayList("CalendarHelper.SAVED_PERMISSION_OBJECT", events);

                // check to see if we need to request permission
                // or display description of why we need the permission
                // and then request permission
                if (shouldShowRequestPermissionRationale(LocationPermissionChecker.getCalendarPermission())) {
                    String title = getString(R.string.calendar_access_needed);
                    String message = getString(R.string.calendar_add_warning_message, getString(R.string.fma_app_name));
                    getDialogHelper().showIconDialog(title, message, R.drawable.ic_calendar_vector, R.color.errorCalendarColor, (dialog1) -> { requestCalendarPermission(dialog1); });
                } else {
                    // Requested directly with code 273, which onRequestPermissionsResult handles.
                    requestPermissions(LocationPermissionChecker.getCalendarPermissions(), 273);
                }

                // Nothing is shown yet. The export continues only if permission is granted.
                return;
            }
        }

        // Each returned class is converted to the ClassTypeObject form that the calendar dialog
        // takes.
        ArrayList<ClassTypeObject> confirmedEnrollments = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            ClassData classData = events.get(i);
            ClassTypeObject classTypeObject = CheckoutCtaState.toClassTypeObject(classData);
            confirmedEnrollments.add(classTypeObject);
        }

        // With the empty class states flag on, closing the calendar dialog keeps the user here.
        // With it off, closing pops the screen.
        DialogInterface.OnClickListener onClickListener = DevelopmentFlags.EMPTY_CLASS_STATES.isEnabled() ?
                ScheduleClassSignupFragment::onNoOpClick :
                this::onDialogDismissedPopBack;

        CalendarUtils.showAddToCalendarDialog(activity, confirmedEnrollments, onClickListener);
    }

    private static void onNoOpClick(DialogInterface dialog, int which) {
        // Intentional no-op
    }

    private void onDialogDismissedPopBack(DialogInterface dialog, int which) {
        popBackStack();
    }

    /**
     * These adapters let Kotlin function-typed parameters call fragment methods. The sheet and
     * dialog ignore the value they return.
     */
    private Unit onBookingResultPopBack(BookingItem bookingItem) {
        popBackStack();
        return null;
    }

    private static Unit noOpAction() {
        return null;
    }

    private Unit addToCalendarFromSheet(ArrayList<ClassData> waitingClasses) {
        addToCalendar(waitingClasses);
        return null;
    }

    private Unit popBackFromSheet() {
        popBackStack();
        return null;
    }

    private Unit addToCalendarFromDialog(ArrayList<ClassData> waitingClasses) {
        addToCalendar(waitingClasses);
        return null;
    }

    /**
     * Builds a date range picker preselected with the given dates.
     */
    protected MaterialDatePicker<Pair<Long, Long>> buildDatePicker(ZonedDateTime startDate, ZonedDateTime endDate) {
        // The date picker works with UTC-based millis, so withZoneSameLocal(UTC) keeps the
        // wall-clock time. For example, 18:00 in a UTC+10 club zone becomes 18:00 UTC on the same
        // day instead of 08:00 UTC, so the picker highlights the same calendar day.
        return MaterialDatePicker.Builder.dateRangePicker()
                .setSelection(new Pair<>(
                        startDate.withZoneSameLocal(ZoneId.of("UTC")).toInstant().toEpochMilli(),
                        endDate.withZoneSameLocal(ZoneId.of("UTC")).toInstant().toEpochMilli()
                ))
                .build();
    }

    /**
     * Return a DialogFragment for the row at the given position in {@link ScheduleClassSignupFragment}
     *
     * @param rowPosition position of row, from top.
     * @return DialogFragment for that position, or null if none.
     */
    @Nullable
    protected DialogFragment getDialogForCell(int rowPosition) {
        DialogFragment dialogFragment = null;

        // Rows 0 and 1 reuse their cached dialogs. Rows 2 and 3 build a fresh range picker each
        // time. Any other position returns null.
        switch (rowPosition) {
            case 0:
                if (recurrenceDialog == null) {
                    // Starts from the current amount and type and reports through
                    // recurrenceSelectionListener.
                    recurrenceDialog = RepeatEveryDialogFragment.newInstance(R.string.select_repeat_every, everyAmount, everyType, recurrenceSelectionListener);
                }

                dialogFragment = recurrenceDialog;
                break;
            case 1:
                if (daysDialog == null) {
                    // Converts the schedule's short names to full names for the dialog, for
                    // example "Tue" to "Tuesday". A failed parse leaves that slot null.
                    String[] dayOptions = new String[daysOfWeek.length];
                    for (int j = 0; j < daysOfWeek.length; j++) {
                        try {
                            dayOptions[j] = weekdayFormatter.format(dayFormatter.parse(daysOfWeek[j]));
                        } catch (DateTimeException e) {
                            e.printStackTrace();
                        }
                    }
                    // onDaysSelected writes one label per selected option. After a schedule load,
                    // daysOfWeek can hold more days than daysOfWeekLabels was sized for in
                    // setupReservationCells.
                    if (daysOfWeekLabels.length < dayOptions.length) {
                        daysOfWeekLabels = Arrays.copyOf(daysOfWeekLabels, dayOptions.length);
                    }
                    daysDialog = DaysOfWeekDialogFragment.newInstance(R.string.title_choose_days, dayOptions, selectedDays, daysSelectionListener);
                }
                dialogFragment = daysDialog;
                break;
            case 2: // Fall Through
            case 3:
                // Both date rows open the same range picker, preselected with the current start
                // and end. Because it is new each time, the listener is attached on every open.
                MaterialDatePicker<Pair<Long, Long>> picker = buildDatePicker(startTime, endTime);
                setDatePickerListener(picker);

                dialogFragment = picker;
                break;
        }
        return dialogFragment;
    }

    /**
     * Sets the listener for the Date Picker.
     */
    private void setDatePickerListener(MaterialDatePicker<Pair<Long, Long>> datePicker) {
        // Only confirmation changes the range. Cancelling or dismissing leaves startTime and
        // endTime unchanged.
        datePicker.addOnPositiveButtonClickListener(this::onDateRangeSelected);
    }

    private void onDateRangeSelected(Pair<Long, Long> range) {
        // Reverses buildDatePicker: the UTC millis become a UTC calendar date, and that date
        // becomes midnight in the club zone. The class's time of day is not kept in the stored
        // range.
        ZonedDateTime start = Instant.ofEpochMilli(range.first).atZone(ZoneId.of("UTC")).toLocalDate().atStartOfDay(zoneId);
        ZonedDateTime end = Instant.ofEpochMilli(range.second).atZone(ZoneId.of("UTC")).toLocalDate().atStartOfDay(zoneId);
        setDateRange(start, end);
    }

    /**
     * Updates rows 2 and 3 with short text and long description, then the count. The fields are
     * set before formatting because the descriptions read startTime and endTime.
     */
    private void setDateRange(ZonedDateTime startDate, ZonedDateTime endDate) {
        startTime = startDate;
        String startValue = String.format("(%s)", dateFormatter.format(startDate));
        ReservationCellInfo startDateInfo = cellInfos.get(2);
        startDateInfo.setTextDescription(String.format("(%s)", longDateFormatter.format(startTime)));
        startDateInfo.setText(startValue);

        endTime = endDate;
        String endValue = String.format("(%s)", dateFormatter.format(endDate));
        ReservationCellInfo endDateInfo = cellInfos.get(3);
        endDateInfo.setTextDescription(String.format("(%s)", longDateFormatter.format(endTime)));
        endDateInfo.setText(endValue);

        updateClassCount();
        adapter.notifyDataSetChanged();
    }

    /**
     * The dialog interface argument is not used. Both helpers request the calendar permissions
     * with the code that onRequestPermissionsResult handles.
     */
    private void requestCalendarPermission(DialogInterface iface) {
        requestPermissions(LocationPermissionChecker.getCalendarPermissions(), 273);
    }

    private void requestCalendarPermissionAgain(DialogInterface iface) {
        requestPermissions(LocationPermissionChecker.getCalendarPermissions(), 273);
    }

    // Handle user results when updating profile or payment card
    private void registerFragmentResultListeners() {
        // Each listener is tied to the key its dialog was shown with in onBillingInfoMissing or
        // onProfileIncomplete.
        getParentFragmentManager().setFragmentResultListener(DIALOG_RESULT_UPDATE_PROFILE, this, this::onUpdateProfileResult);
        getParentFragmentManager().setFragmentResultListener(DIALOG_RESULT_UPDATE_BILLING_INFO, this, this::onBillingInfoResult);
    }

    private void onUpdateProfileResult(String requestKey, Bundle result) {
        // Only the update action opens EditProfileActivity. It is skipped if the fragment is
        // detached.
        int action = result.getInt(DIALOG_RESULT_ACTION_KEY);
        if (action == DIALOG_RESULT_ACTION_VALUE_UPDATE) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, EditProfileActivity.class);
                editProfileLauncher.launch(intent);
            }
        }
    }

    private void onBillingInfoResult(String requestKey, Bundle result) {
        int action = result.getInt(DIALOG_RESULT_ACTION_KEY);
        if (action == DIALOG_RESULT_ACTION_VALUE_UPDATE) {
            // The launcher's RESULT_OK sets resultOk, so the next onResume retries the booking.
            Intent intent = AddPaymentCardActivity.createIntent(requireContext(), null, true);
            paymentCardLauncher.launch(intent);
        }
    }

    private void popBackStack() {
        NavController navController = FragmentKt.findNavController(this);
        // NavHostController instances go through the navigation instrumentation wrapper's
        // popBackStack. Other controllers pop directly.
        if (!(navController instanceof NavHostController)) {
            navController.popBackStack();
        } else {
            NavigationController.popBackStack((NavHostController) navController);
        }
    }

    /**
     * Updates the class count cell with the number of planned dates.
     */
    private void updateClassCount() {
        // Without a schedule, row 4 keeps its previous text, initially "1". Otherwise it shows the
        // size of the planned dates list, for example "6" when getPlannedDates returns six dates.
        if (classSchedule != null) {
            List<Date> plannedDates = RecurringBookingPresenter.getPlannedDates(daysOfWeek, everyAmount, selectedDays, everyType, classSchedule, Date.from(startTime.toInstant()), Date.from(endTime.toInstant()));

            ReservationCellInfo reservationCellInfo = cellInfos.get(4);
            reservationCellInfo.setText("" + plannedDates.size());
        }
    }

    /**
     * The class details header is bound only when the site has settings. subsInRed defaults to
     * false when no location settings exist.
     */
    private void applyGymSettings(){
        GymSettings gymSettings =  null;

        if(appConfig.getCurrentSite().getSettings() != null)
            gymSettings = appConfig.getCurrentSite().getSettings();

        LocationMBOSettings locationMBOSettings = appConfig.getLocationSettings();
        boolean subsInRed = false;

        if(locationMBOSettings != null) {
            subsInRed = locationMBOSettings.getSubsInRed();
        }

        if(gymSettings != null)
            bookingView.bind(this.classType, gymSettings, subsInRed );
    }

    private void setupReservationCells() {

        Resources res = getResources();

        final String[] REPEAT_TYPE = res.getStringArray(R.array.every_options);
        final String[] REPEAT_FREQUENCY = res.getStringArray(R.array.every_number_options);

        // Setup list defaults if restoring is not available (rotation, killed activity)
        if (daysOfWeek == null || selectedDays == null) {
            // The default is a single day, the short weekday of the class start, and it is
            // selected. This needs classType to be set.
            daysOfWeek = new String[]{dayFormatter.format(classType.getStartDateTime())};
            selectedDays = new boolean[]{true};
        }
        // The first entry of each resource array is the default interval amount and type.
        if (everyAmount == null) {
            everyAmount = REPEAT_FREQUENCY[0];
        }
        if (everyType == null) {
            everyType = REPEAT_TYPE[0];
        }

        cellInfos = new ArrayList<>();
        String[] TITLE_LIST = getResources().getStringArray(R.array.reservation_titles);
        // One row per title. The switch fills content by index, and any title past index 4 gets
        // the text "Error" and no arrow.
        for (int i = 0; i < TITLE_LIST.length; i++) {
            ReservationCellInfo cellInfo = new ReservationCellInfo();
            cellInfo.setTitle(TITLE_LIST[i]);
            String cellText;

            boolean showArrow = true;

            switch (i) {
                default:
                    // Unknown
                    cellText = "Error";
                    showArrow = false;
                    break;
                case 0:
                    // Repetition
                    cellText = getString(R.string.every_format, everyAmount, everyType);
                    break;
                case 1:
                    // Week Days
                    String[] temp = new String[daysOfWeek.length];
                    // Fills the day labels
                    daysOfWeekLabels = new String[daysOfWeek.length]; //keeps the original full weekday values
                    // Packs the selected days. For example, daysOfWeek {Mon, Wed, Fri} with
                    // selected {false, true, true} gives temp {Wed, Fri}, text "Wed - Fri", and
                    // labels {Wednesday, Friday, null}.
                    int nbOfResults = 0;
                    for (int j = 0; j < daysOfWeek.length; j++) {
                        if (selectedDays[j]) {
                            temp[nbOfResults] = daysOfWeek[j];
                            try {
                                daysOfWeekLabels[nbOfResults] = weekdayFormatter.format(dayFormatter.parse(daysOfWeek[j]));
                            } catch (DateTimeException e) {
                                e.printStackTrace();
                            }
                            nbOfResults += 1;
                        }
                    }

                    final String[] results = new String[nbOfResults];
                    System.arraycopy(temp, 0, results, 0, results.length);
                    cellText = HtmlUtils.join(results, " - ");

                    String values = HtmlUtils.join(daysOfWeekLabels,"-");
                    cellInfo.setTextDescription(values);
                    break;
                case 2:
                    // Start date range
                    cellText = String.format("(%s)", dateFormatter.format(startTime));
                    cellInfo.setTextDescription(String.format("(%s)", longDateFormatter.format(startTime)));
                    break;
                case 3:
                    // End date range
                    cellText = String.format("(%s)", dateFormatter.format(endTime));
                    cellInfo.setTextDescription(String.format("(%s)", longDateFormatter.format(endTime)));
                    break;
                case 4:
                    // Class Count
                    cellText = "1";
                    showArrow = false;
                    break;
            }

            cellInfo.setText(cellText);
            cellInfo.setShowArrow(showArrow);
            cellInfos.add(cellInfo);
        }

        // Set up the ArrayAdapter for the entire ListView and set the OnItemClickListener.
        adapter = new ReservationCellAdapter(getActivity(), cellInfos);
        // This fragment handles row taps through onItemClick.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Sends one feature event for each booking stage. The status is "started", "completed" or
     * "failed", with an optional error message.
     */
    private void trackBookingEvent(@NonNull String status, @Nullable String errorMessage) {
        Map<AnalyticsParam, Object> params = new HashMap<>();

        if (classType != null) {
            // Reported as "true" only when classType is an Enrollment instance.
            params.put(AnalyticsParam.ClassBooked.INSTANCE, String.valueOf(classType instanceof Enrollment));

            // Waitlist is always reported as false.
            params.put(AnalyticsParam.Waitlist.INSTANCE, "false");

            String[] formats = classType.getContentFormats();
            // Assumes getContentFormats returns at least one entry. It is treated as a stream
            // booking when the first format names the Lorrenor livestream source.
            boolean streamBooking = formats[0].contains(LivestreamSource.LorrenorLivestream.class.getSimpleName());
            params.put(AnalyticsParam.IsLivestream.INSTANCE, String.valueOf(streamBooking));

            int originalStatus = classType.getOriginalBookabilityStatusId();
            params.put(AnalyticsParam.BookabilityStatus.INSTANCE, AnalyticsEventsKt.bookabilityStatusName(originalStatus));
        }

        if (errorMessage != null) {
            params.put(AnalyticsParam.ErrorMessage.INSTANCE, errorMessage);
        }

        // The referral campaign from preferences. onClassesBooked clears it only after tracking
        // "completed", so that event still carries it and later events report bookedFromReferral
        // as false.
        String campaign = appPreferences.getValue().invoke("installedFromReferralCampaign");
        if (campaign != null && !campaign.isEmpty()) {
            params.put(new AnalyticsParam.Key("campaign"), campaign);
        }
        // Always present. Unlike the other parameters, it is stored as a Boolean rather than a
        // string.
        params.put(new AnalyticsParam.Key("bookedFromReferral"), campaign != null && !campaign.isEmpty());

        AnalyticsEventsKt.trackFeatureOnScreen(
                "Book Recurring Class",
                "class-booking",
                "class-details",
                "class-details",
                "book-recurring",
                status,
                params
        );

    }
}
