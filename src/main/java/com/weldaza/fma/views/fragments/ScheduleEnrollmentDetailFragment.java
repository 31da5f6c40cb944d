/*
 * Shows one scheduled class, with its staff member and details, and lets the user book it or add
 * it to the calendar, depending on the site settings. Booking goes through the
 * GetPendingSubscriberClientProfileUpdate presenter, which reports back through
 * onEnrollmentResult, onMissingBillingInfo, onMissingProfileFields or onError. Missing profile or
 * billing data opens an update dialog whose positive choice launches an editing screen. A
 * RESULT_OK from that screen sets resumeEnrollment, and onResume then books again. A
 * payment-required result can open a services checkout, whose success dialog books again on
 * dismiss. After a booking, a dialog offers a calendar entry or geofence registration, each behind
 * a runtime permission request.
 */
package com.weldaza.fma.views.fragments;

import app.analytics.AnalyticsConstants;
import app.analytics.AnalyticsEventsKt;
import app.android.ShareIntentsKt;
import app.databinding.ScrollableBaseBinding;

import imaging.ImageRequestOptions;

import navigation.NavigationHelper;

import pos.checkout.GetPendingSubscriberClientProfileUpdate;

import profile.SiteSettings;

import credentials.CredentialsManager;

import tracking.AnalyticsParam;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavHostController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.FragmentKt;

import com.android.volley.VolleyError;
import com.weldaza.fma.Application;
import com.weldaza.fma.R;
import com.weldaza.fma.StaffDirections;
import com.weldaza.fma.core.compose.toolbars.TopBarJvmKt;
import com.weldaza.fma.core.data.remote.model.GymSettings;
import com.weldaza.fma.core.domain.Outcome;
import com.weldaza.fma.exception.ApplicationException;
import com.weldaza.fma.feature.authentication.AuthenticationActivity;
import com.weldaza.fma.feature.authentication.AuthenticationArgs;
import com.weldaza.fma.feature.authentication.domain.IdentityUserId;
import com.weldaza.fma.feature.book.presentation.viewmodel.ScheduleEnrollmentDetailViewModel;
import com.weldaza.fma.feature.common.text.StringUtils;
import com.weldaza.fma.feature.common.view.ViewMoreTextViewBindingKt;
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState;
import com.weldaza.fma.feature.familyaccounts.presentation.UserSelectionActivity;
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel;
import com.weldaza.fma.feature.navigation.ProfileNavigator;
import com.weldaza.fma.feature.profile.CallToCompleteProfileFragment;
import com.weldaza.fma.feature.profile.EditProfileActivity;
import com.weldaza.fma.geofence.GeofenceRegistrationReceiver;
import com.weldaza.fma.imaging.ImageLoader;
import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.util.AnalyticsTracker;
import com.weldaza.fma.util.CalendarUtils;
import com.weldaza.fma.util.DialogFactory;
import com.weldaza.fma.util.DialogHelper;
import com.weldaza.fma.util.LocationPermissionChecker;
import com.weldaza.fma.util.NavigationActivityHelper;
import com.weldaza.fma.views.AddPaymentCardActivity;
import com.mindbodyonline.data.services.ClassServiceClient;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.androidx.navigation.NavigationController;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.Unit;

import org.koin.android.compat.SharedViewModelCompat;
import org.koin.android.compat.ViewModelCompat;
import org.koin.java.KoinJavaComponent;

@Instrumented
public class ScheduleEnrollmentDetailFragment extends BaseFragment implements GetPendingSubscriberClientProfileUpdate.Listener {
    /**
     * Taken from the application in onCreate and again in each onResume. startEnrollment uses it
     * only to check whether the user is logged in.
     */
    private CredentialsManager appSession;
    /**
     * Created once in onCreate, and only while still null. onPause and onResume use it without a
     * null check, so they rely on onCreate having run first.
     */
    private GetPendingSubscriberClientProfileUpdate enrollmentPresenter;
    /**
     * Result launchers are registered as field initializers so that registration happens before
     * the fragment reaches the created state. The Activity Result API throws if registration
     * happens later.
     */
    private final ActivityResultLauncher<Intent> editProfileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> onEditProfileResult(result));
    private final ActivityResultLauncher<Intent> addPaymentCardLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> onAddPaymentCardResult(result));
    private final ActivityResultLauncher<Intent> loginLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> onLoginResult(result));
    /**
     * Koin scopes this view model to the host activity, so other screens of that activity share
     * its state. The one below is scoped to this fragment. Both are resolved on their first
     * getValue call.
     */
    private final Lazy<UserViewModel> userViewModel = SharedViewModelCompat.sharedViewModel(this, UserViewModel.class);
    private final Lazy<ScheduleEnrollmentDetailViewModel> viewModel = ViewModelCompat.viewModel(this, ScheduleEnrollmentDetailViewModel.class);
    private final Lazy<ClassServiceClient> scheduleService = KoinJavaComponent.inject(ClassServiceClient.class);
    /**
     * Only RESULT_CHECKOUT_SUCCESS from this launcher is acted on. Every other result code is
     * ignored.
     */
    private final ActivityResultLauncher<Intent> posServicesLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> onPosServicesResult(result));
    /**
     * Assigned in onCreateView. Methods that touch views, such as refreshContent and
     * updateEnrollButton, need it to be set.
     */
    private ScrollableBaseBinding binding;
    /**
     * Set when profile or billing editing returns RESULT_OK, or when the navigation argument asks
     * for it. onResume reads it to restart booking and clears it, so a later resume does not
     * book again.
     */
    private boolean resumeEnrollment = false;

    /**
     * Checks the permission from LocationPermissionChecker.hasLocationPermission before writing
     * the calendar event. When it is missing, the schedule is parked in the arguments and a
     * request is made with code 273. onRequestPermissionsResult reads the schedule back and calls
     * this method again after a grant. When the activity is null, the check is skipped and the
     * event call still runs.
     */
    private void addToCalendar(ClassSchedule classSchedule) {
        FragmentActivity activity = getActivity();
        if (activity != null && !LocationPermissionChecker.hasLocationPermission(activity)) {
            Bundle arguments = getArguments();
            // A fragment created without arguments gets an empty bundle here, so the schedule has
            // somewhere to live until the permission result arrives.
            if (arguments == null) {
                arguments = new Bundle();
                setArguments(arguments);
            }
            // Kept so the request can be retried once the permission is granted
            arguments.putParcelable("CalendarHelper.SAVED_PERMISSION_OBJECT", classSchedule);
            LocationPermissionChecker checker = LocationPermissionChecker.INSTANCE;
            // This is true when the user has already denied the permission once. The dialog then
            // explains the request first, and accepting it makes the same request with code 273.
            if (shouldShowRequestPermissionRationale(checker.rationalePermission())) {
                String string = getString(R.string.permission_rationale_title);
                String string2 = getString(R.string.calendar_rationale_message, getString(R.string.app_name));
                getDialogHelper().showIconDialog(string, string2, R.drawable.ic_1a_calendar_icon_success, R.color.md_green_500,
                        dialogInterface -> onCalendarRationaleAccepted(dialogInterface));
                return;
            } else {
                requestPermissions(checker.requestablePermissions(), 273);
                return;
            }
        }
        // The callback given here pops this screen off the back stack.
        CalendarUtils.addEvent(getActivity(), classSchedule,
                (dialogInterface, i) -> onCalendarPermissionDenied(dialogInterface, i));
    }

    private void onCalendarRationaleAccepted(DialogInterface dialogInterface) {
        requestPermissions(LocationPermissionChecker.requestablePermissions(), 273);
    }

    /**
     * A NavHostController is popped through the instrumented NavigationController helper, and any
     * other controller is popped directly. Either way one destination is removed.
     */
    private void onCalendarPermissionDenied(DialogInterface dialogInterface, int i) {
        NavController findNavController = FragmentKt.findNavController(this);
        if (findNavController instanceof NavHostController) {
            NavigationController.popBackStack((NavHostController) findNavController);
        } else {
            findNavController.popBackStack();
        }
    }

    /**
     * Uses request code 171, which onRequestPermissionsResult routes to geofence registration.
     */
    private void onLocationRationaleAccepted(DialogInterface dialogInterface) {
        requestPermissions(new String[]{LocationPermissionChecker.backgroundPermission()}, 171);
    }

    /**
     * The neutral button leads to geofence registration, the positive one adds the class to the
     * calendar. Any other button does nothing.
     */
    private void onBookedDialogClicked(final ClassSchedule classSchedule, DialogInterface dialogInterface, int i) {
        // The button array built in onEnrollmentResult has neutral and positive labels and a null
        // third entry, so in practice only these two buttons reach this method.
        if (i != DialogInterface.BUTTON_NEUTRAL) {
            if (i == DialogInterface.BUTTON_POSITIVE) {
                addScheduleToCalendar(classSchedule);
                return;
            }
            return;
        }
        FragmentActivity activity = getActivity();
        // Geofence registration goes ahead right away when background location is already granted
        // or the activity is null. Otherwise the permission is requested with code 171, after a
        // rationale dialog when the system asks for one.
        if (activity != null && !LocationPermissionChecker.hasBackgroundLocationPermission(activity)) {
            LocationPermissionChecker checker = LocationPermissionChecker.INSTANCE;
            if (shouldShowRequestPermissionRationale(checker.backgroundPermission())) {
                String string = getString(R.string.permission_rationale_title);
                getDialogHelper().showIconDialog(string, getString(R.string.location_background_rationale_message, getString(R.string.app_name)), R.drawable.location_icon, R.color.md_green_500,
                        dialogInterface2 -> onLocationRationaleAccepted(dialogInterface2));
                return;
            } else {
                requestPermissions(new String[]{checker.backgroundPermission()}, 171);
                return;
            }
        }
        registerGeofence();
    }

    /**
     * startCheckout starts the class share intent, so dismissing the booking dialog opens the
     * share sheet.
     */
    private void onBookedDialogDismissed(DialogInterface dialogInterface) {
        startCheckout();
    }

    /**
     * Booking is not restarted here, only flagged, because onResume runs
     * after this result and picks it up.
     */
    private void onEditProfileResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            this.resumeEnrollment = true;
        }
    }

    /**
     * Same handling as the profile result: flag the booking here and let onResume restart it.
     */
    private void onAddPaymentCardResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            this.resumeEnrollment = true;
        }
    }

    /**
     * Unlike the profile and billing results, a successful login starts booking right away from
     * this callback.
     */
    private void onLoginResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            startEnrollment();
        }
    }

    /**
     * The services checkout has completed by now, so booking is tried again for the same class.
     */
    private void onCheckoutSuccessDismissed(DialogInterface dialogInterface) {
        startEnrollment();
    }

    /**
     * The product name and the user's first name are read from the result intent. Both stay null
     * when the intent has no data, and they are passed to the success dialog unchanged.
     */
    private void onPosServicesResult(final ActivityResult activityResult) {
        if (activityResult.getResultCode() == POSServicesFragmentParentKt.RESULT_CHECKOUT_SUCCESS) {
            String stringExtra = activityResult.getData() != null ? activityResult.getData().getStringExtra("ShoppingCart.ARG_PRODUCT_NAME") : null;
            String stringExtra2 = activityResult.getData() != null ? activityResult.getData().getStringExtra("ShoppingCart.ARG_USER_FIRST_NAME") : null;
            DialogFactory.createSuccessDialog(requireContext(), getChildFragmentManager(), "ScheduleEnrollmentDetail.CHECKOUT_SUCCESS_TAG",
                    dialogInterface -> onCheckoutSuccessDismissed(dialogInterface), stringExtra, stringExtra2).show(getChildFragmentManager(), "ScheduleEnrollmentDetail.CHECKOUT_SUCCESS_TAG");
        }
    }

    /**
     * The top bar takes Kotlin lambdas, so these handlers return Unit.INSTANCE.
     */
    private Unit onBackClicked() {
        NavigationHelper.navigateBack(FragmentKt.findNavController(this), getActivity());
        return Unit.INSTANCE;
    }

    /**
     * The share action in the top bar shares the class through startCheckout.
     */
    private Unit onShareClicked() {
        startCheckout();
        return Unit.INSTANCE;
    }

    /**
     * Runs on every emission of showUserSelection, and the emitted Boolean is not read. Each call
     * sets the flag to true and opens UserSelectionActivity with the booking title.
     */
    private void onUserSelectionRequired(View view, Boolean bool) {
        this.userViewModel.getValue().setShowUserSelection(true);
        Intent intent = new Intent(view.getContext(), UserSelectionActivity.class);
        intent.putExtra("title_res_id", R.string.book_title);
        startActivity(intent);
    }

    /**
     * Needs a loaded staff value, because getValue() on the staff LiveData is dereferenced
     * directly. Passes the staff id, the current site id as a string and the "enrollment-details"
     * region.
     */
    private void onStaffClicked(View view) {
        Navigation.findNavController(this.binding.enrollmentActions).navigate(StaffDirections.Companion.toStaffDetails(this.viewModel.getValue().getStaff().getValue().getId(), String.valueOf(CredentialsManager.getInstance(this.binding.enrollmentActions.getContext()).getCurrentSite().getSiteId()), "enrollment-details"));
    }

    /**
     * Only the positive choice of the update dialog goes on. Any other action leaves booking
     * stopped.
     */
    private void onUpdateProfileResult(String str, Bundle bundle) {
        // No editor opens when the fragment is detached from its activity.
        if (bundle.getInt(ProfileNavigator.RESULT_ACTION) == ProfileNavigator.ACTION_POSITIVE) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, EditProfileActivity.class);
                this.editProfileLauncher.launch(intent);
            }
        }
    }

    /**
     * A RESULT_OK from the card screen sets resumeEnrollment through onAddPaymentCardResult.
     */
    private void onUpdateBillingResult(String str, Bundle bundle) {
        if (bundle.getInt(ProfileNavigator.RESULT_ACTION) == ProfileNavigator.ACTION_POSITIVE) {
            this.addPaymentCardLauncher.launch(AddPaymentCardActivity.createIntent(requireContext(), null, true));
        }
    }

    private void onAddToCalendarClicked(View view) {
        addScheduleToCalendar(this.viewModel.getValue().getClassSchedule().getValue());
    }

    private void onBookClicked(View view) {
        startEnrollment();
    }

    /**
     * Starts authentication in LOGIN mode. onLoginResult restarts booking when it succeeds.
     */
    private void launchLogin() {
        Intent intent = new Intent(getContext(), AuthenticationActivity.class);
        intent.putExtras(new AuthenticationArgs(AuthenticationActivity.StartMode.LOGIN).toBundle());
        this.loginLauncher.launch(intent);
    }

    /**
     * Sends an explicit broadcast to GeofenceRegistrationReceiver. Nothing is sent while the
     * fragment has no activity.
     */
    private void registerGeofence() {
        Intent intent = new Intent(getContext(), GeofenceRegistrationReceiver.class);
        intent.setAction("com.weldaza.f45training.GEOFENCE_REGISTER");
        Context activity = getActivity();
        if (activity != null) {
            activity.sendBroadcast(intent);
        }
    }

    /**
     * The request keys must match the ones passed to ProfileNavigator.showUpdateDialog in
     * onMissingProfileFields and onMissingBillingInfo. Registering in onCreate, with this fragment
     * as lifecycle owner, means a dialog result can still arrive after the fragment is recreated.
     */
    private void registerResultListeners() {
        getParentFragmentManager().setFragmentResultListener("book.info.dialog.update.profile", this,
                (str, bundle) -> onUpdateProfileResult(str, bundle));
        getParentFragmentManager().setFragmentResultListener("book.info.dialog.update.billing.info", this,
                (str, bundle) -> onUpdateBillingResult(str, bundle));
    }

    /**
     * Throws NullPointerException when the view model holds no schedule. The intent it starts is a
     * share intent for the class.
     */
    private void startCheckout() {
        Context requireContext = requireContext();
        ClassSchedule value = this.viewModel.getValue().getClassSchedule().getValue();
        Objects.requireNonNull(value);
        startActivity(ShareIntentsKt.createClassScheduleShareIntent(requireContext, value));
    }

    /**
     * Sign-up wins over the calendar. Sign-up is allowed only when AllowWorkshopsSignUp is
     * explicitly true, and the calendar is turned off only when DisableAddToCalendar is explicitly
     * true. For example, null settings give an "add to calendar" button. Sign-up false with
     * DisableAddToCalendar true hides the button. The current site is dereferenced without a null
     * check.
     */
    private void updateEnrollButton() {
        boolean signUpAllowed;
        CredentialsManager credentialsManager = CredentialsManager.getInstance(getActivity());
        GymSettings settings = credentialsManager.getCurrentSite().getSettings();
        boolean calendarEnabled = true;
        if (settings != null && settings.getAllowWorkshopsSignUp() != null && settings.getAllowWorkshopsSignUp().booleanValue()) {
            signUpAllowed = true;
        } else {
            signUpAllowed = false;
        }
        if (settings != null && settings.getDisableAddToCalendar() != null && settings.getDisableAddToCalendar().booleanValue()) {
            calendarEnabled = false;
        }
        // Disabled rather than hidden when the class is unavailable.
        this.binding.actionButton.setEnabled(this.viewModel.getValue().getClassSchedule().getValue().isAvailable());
        this.binding.actionButton.setVisibility(View.VISIBLE);
        if (signUpAllowed) {
            this.binding.actionButton.setText(R.string.enroll);
            this.binding.actionButton.setOnClickListener(view -> onBookClicked(view));
        } else if (calendarEnabled) {
            this.binding.actionButton.setText(R.string.add_to_calendar_button);
            this.binding.actionButton.setOnClickListener(view -> onAddToCalendarClicked(view));
        } else {
            this.binding.actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Both sections depend on data that may not have loaded yet. The staff row fills only once a
     * staff value exists, with an initials placeholder shown while the image loads. The read-more
     * buttons and the action button are set up only once a schedule exists.
     */
    private void refreshContent() {
        if (this.viewModel.getValue().getStaff().getValue() != null) {
            this.binding.staffName.setText(this.viewModel.getValue().getStaff().getValue().getName());
            ImageLoader.with(this.binding.staffImage.getContext()).load(this.viewModel.getValue().getStaff().getValue().getImageUrl()).circleWithInitials(this.binding.staffImage.getContext(), StringUtils.getInitials(this.viewModel.getValue().getStaff().getValue().getName())).apply(ImageRequestOptions.circleCrop()).into(this.binding.staffImage);
        }
        if (this.viewModel.getValue().getClassSchedule().getValue() != null) {
            ViewMoreTextViewBindingKt.setupReadMoreButtonJava(this.binding.firstDetailText, getViewLifecycleOwner());
            ViewMoreTextViewBindingKt.setupReadMoreButtonJava(this.binding.secondDetailText, getViewLifecycleOwner());
            updateEnrollButton();
        }
    }

    @Override
    public void onError(Exception exc) {
        // Every error is tracked as a failed booking with the exception message before the
        // progress dialog is dismissed. Volley network errors get a generic message, and any other
        // exception is shown through showError.
        trackEnrollment("failed", this.viewModel.getValue().getSiteId(), exc.getMessage());
        if (exc instanceof VolleyError) {
            getDialogHelper().dismissProgress();
            getDialogHelper().showGenericError();
            return;
        }
        getDialogHelper().dismissProgress();
        getDialogHelper().showError(exc);
    }

    protected void addScheduleToCalendar(ClassSchedule classSchedule) {
        addToCalendar(classSchedule);
    }

    /**
     * When the user is logged out, login is launched instead, and onLoginResult calls back here
     * after a successful login. Otherwise the progress dialog shown here stays up until one of the
     * presenter callbacks dismisses it. The schedule must be non-null, or requireNonNull throws.
     */
    protected void startEnrollment() {
        if (!this.appSession.isLoggedIn()) {
            launchLogin();
            return;
        }
        trackEnrollment("started", this.viewModel.getValue().getSiteId(), null);
        getDialogHelper().showProgress(R.string.progress_enrolling);
        GetPendingSubscriberClientProfileUpdate getPendingSubscriberClientProfileUpdate = this.enrollmentPresenter;
        ClassSchedule value = this.viewModel.getValue().getClassSchedule().getValue();
        Objects.requireNonNull(value);
        getPendingSubscriberClientProfileUpdate.enroll(value);
    }

    /**
     * Maps the presenter's outcome to the UI. Outcome.Empty means booked, and Outcome.Cancelled
     * means payment is required. Any other outcome is cast to Outcome.Error. An
     * "AddClientsToEnrollments" event is sent for every outcome.
     */
    @Override
    public void onEnrollmentResult(ClassSchedule classSchedule, Outcome outcome) {
        String str;
        getDialogHelper().dismissProgress();
        IdentityUserId currentUserId = this.userViewModel.getValue().getCurrentUserId();
        Map<String, String> hashMap = new HashMap<>();
        GymSettings settings = null;
        // With no current user, clientID is recorded as null.
        if (currentUserId == null) {
            str = null;
        } else {
            str = currentUserId.getValue();
        }
        hashMap.put("clientID", str);
        hashMap.put("classScheduleID", String.valueOf(classSchedule.getId()));
        boolean booked = outcome instanceof Outcome.Empty;
        // Any outcome other than Empty, including an error, is recorded with the status "Payment
        // Required".
        hashMap.put("API response Status", booked ? "Booked" : "Payment Required");
        if (booked) {
            trackEnrollment("completed", this.viewModel.getValue().getSiteId(), null);
            updateEnrollButton();
            UserViewModel value = this.userViewModel.getValue();
            Boolean hasFamilyAccounts = value.getHasFamilyAccounts().getValue();
            UserIdentityState selectedUser = value.getSelectedUser().getValue();
            // The message uses the selected user's first name only when hasFamilyAccounts is true
            // and a user is selected. A null flag counts as false.
            String string = (hasFamilyAccounts == null || !hasFamilyAccounts.booleanValue() || selectedUser == null) ? getString(R.string.booking_success_dialog_main_text, classSchedule.getClassDescription().getName()) : getString(R.string.booking_success_dialog_main_text_with_name, classSchedule.getClassDescription().getName(), selectedUser.getFirstName());
            SparseArray<CharSequence> createButtonArray = DialogHelper.createButtonArray(getString(R.string.booking_success_dialog_button_neutral), getString(R.string.booking_success_dialog_button_positive), null);
            getDialogHelper().showMessageWithButtons(string, createButtonArray,
                    (dialogInterface, i) -> onBookedDialogClicked(classSchedule, dialogInterface, i),
                    dialogInterface -> onBookedDialogDismissed(dialogInterface));
        } else {
            if (outcome instanceof Outcome.Cancelled) {
                if (CredentialsManager.getInstance(Application.getInstance()).getCurrentSite() != null) {
                    settings = CredentialsManager.getInstance(Application.getInstance()).getCurrentSite().getSettings();
                }
                // When the buy-services tab is enabled, the services screen opens with the class
                // and the region. Otherwise the payment-required text is shown as an error. In
                // both cases str keeps that text for the analytics below.
                boolean buyServicesEnabled = settings != null ? settings.getEnableBuyServicesTab().booleanValue() : false;
                str = Application.getInstance().getString(R.string.book_payment_required);
                if (buyServicesEnabled) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("posServicesFragment_ARG_ENROLLMENT", classSchedule);
                    bundle.putString("posServicesFragment_ARG_REGION", "enrollment-details");
                    this.posServicesLauncher.launch(NavigationActivityHelper.createIntent(getContext(), bundle));
                } else {
                    ApplicationException applicationException = new ApplicationException(str);
                    getDialogHelper().showError(applicationException);
                }
            } else {
                // Strips the "Error occurred: " prefix before showing the message. For example,
                // "Error occurred: Card expired" becomes "Card expired" and is inserted into the
                // declined-payment text. A null message stays null.
                String message = ((Outcome.Error) outcome).getMessage();
                if (message != null) {
                    message = message.replace("Error occurred: ", "");
                }
                str = message;
                ApplicationException applicationException2 = new ApplicationException(getString(R.string.book_payment_declined, str));
                getDialogHelper().showError(applicationException2);
            }
            // Both failure branches record the message and track a failed booking.
            hashMap.put("ErrorMessage", str);
            trackEnrollment("failed", this.viewModel.getValue().getSiteId(), str);
        }
        AnalyticsTracker.getInstance().trackEvent("AddClientsToEnrollments", hashMap);
    }

    /**
     * The error message and num are added only when they are non-null. num is stored under the
     * NumberOfDaysFromToday key, and every caller here passes the site id.
     */
    public void trackEnrollment(String status, @Nullable Integer num, @Nullable String errorMessage) {
        HashMap<AnalyticsParam, Object> hashMap = new HashMap<>();
        if (errorMessage != null) {
            hashMap.put(AnalyticsParam.ErrorMessage.INSTANCE, errorMessage);
        }
        if (num != null) {
            hashMap.put(AnalyticsConstants.ParamKey.INSTANCE.getNumberOfDaysFromToday(), num);
        }
        AnalyticsEventsKt.trackFeatureOnScreen("Book Enrollment", "enrollment-booking", "schedule", "enrollment-details", "book", status, hashMap);
    }

    @Override
    public void onMissingBillingInfo() {
        trackEnrollment("failed", this.viewModel.getValue().getSiteId(), "Missing billing info");
        getDialogHelper().dismissProgress();
        // The request key ties the dialog's answer to onUpdateBillingResult, where a positive
        // answer opens the payment card screen.
        ProfileNavigator.showUpdateDialog(this, getString(R.string.enrollment_update_billing_title), getString(R.string.enrollment_update_billing_message), getString(R.string.enrollment_update_billing_positive_label), getString(R.string.enrollment_update_negative_label), "book.info.dialog.update.billing.info");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Result listeners are registered before anything else, so dialog answers are delivered on
        // every creation.
        registerResultListeners();
        ClassSchedule classSchedule = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The arguments supply the class and can ask for booking to restart on the first
            // onResume.
            EnrollmentDetailArgs fromBundle = EnrollmentDetailArgs.fromBundle(arguments);
            classSchedule = fromBundle.getEnrollment();
            this.resumeEnrollment = fromBundle.getResumeEnrollment();
        }
        // After recreation, the class saved in onSaveInstanceState replaces the one from the
        // arguments.
        if (bundle != null) {
            classSchedule = bundle.getParcelable("ScheduleEnrollmentDetail.SAVED_ENROLLMENT");
        }
        // Without a class, a toast is shown and the screen is popped. Setup below still runs, so
        // the presenter exists for onPause and onResume.
        if (classSchedule != null) {
            this.viewModel.getValue().setClassSchedule(classSchedule);
        } else {
            Toast.makeText(getContext(), R.string.error_schedule_not_found, Toast.LENGTH_SHORT).show();
            NavController findNavController = FragmentKt.findNavController(this);
            if (findNavController instanceof NavHostController) {
                NavigationController.popBackStack((NavHostController) findNavController);
            } else {
                findNavController.popBackStack();
            }
        }
        CredentialsManager credentialsManager = getFMAApplication().getCredentialsManager();
        this.appSession = credentialsManager;
        if (this.enrollmentPresenter == null) {
            this.enrollmentPresenter = new GetPendingSubscriberClientProfileUpdate(this, credentialsManager, this, this.viewModel.getValue());
        }
        HashMap<AnalyticsParam, Object> hashMap = new HashMap<>();
        // The site id is sent under the NumberOfDaysFromToday key, as in trackEnrollment.
        hashMap.put(AnalyticsConstants.ParamKey.INSTANCE.getNumberOfDaysFromToday(), this.viewModel.getValue().getSiteId());
        AnalyticsEventsKt.trackScreenViewRaw("Enrollment Details", "enrollment-booking", "schedule", "enrollment-details", hashMap);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ScrollableBaseBinding inflate = ScrollableBaseBinding.inflate(layoutInflater, viewGroup, false);
        this.binding = inflate;
        // The top bar shows the enroll title, a back action and a share action.
        TopBarJvmKt.setTopBar(inflate.composeView, getString(R.string.enroll), () -> onBackClicked(),
                getString(R.string.share_class), () -> onShareClicked());
        return this.binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The progress dialog is dismissed while paused. onResume shows it again if the presenter
        // is still enrolling.
        getDialogHelper().dismissProgress();
        this.enrollmentPresenter.pause();
    }

    // 171: background location request, 273: calendar request
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result counts. An empty array, as after a cancelled request, is treated
        // as a denial.
        boolean granted;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            granted = true;
        } else {
            granted = false;
        }
        // For a calendar grant, addToCalendar runs again with the schedule parked in the
        // arguments. A calendar denial does nothing, and super is not called for that code. Any
        // other code goes straight to super.
        if (requestCode != 171) {
            if (requestCode != 273) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            } else {
                if (granted) {
                    Bundle arguments = getArguments();
                    if (arguments != null) {
                        addToCalendar((ClassSchedule) arguments.getParcelable("CalendarHelper.SAVED_PERMISSION_OBJECT"));
                        return;
                    }
                    return;
                }
                return;
            }
        }
        // On a background location grant the geofence is registered, and super is then called.
        if (granted) {
            registerGeofence();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Credentials are read again because they may have changed while another screen was
        // showing, for example after login.
        this.appSession = getFMAApplication().getCredentialsManager();
        // The presenter is resumed and this fragment re-attached as its view before content
        // refreshes, so pending callbacks reach the current view.
        this.enrollmentPresenter.resume();
        this.enrollmentPresenter.setView(this);
        refreshContent();
        // An enrollment still running takes precedence: only its progress is shown, and the resume
        // flag stays set for a later resume. Otherwise the flag is cleared before startEnrollment,
        // so it triggers a single booking.
        if (this.enrollmentPresenter.isEnrolling()) {
            getDialogHelper().showProgress(R.string.progress_enrolling);
        } else if (this.resumeEnrollment) {
            this.resumeEnrollment = false;
            startEnrollment();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // onCreate restores this class from the saved bundle ahead of the navigation argument.
        bundle.putParcelable("ScheduleEnrollmentDetail.SAVED_ENROLLMENT", this.viewModel.getValue().getClassSchedule().getValue());
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.binding.setLifecycleOwner(getViewLifecycleOwner());
        this.binding.setUserViewModel(this.userViewModel.getValue());
        // The observer captures this view and starts UserSelectionActivity whenever the shared
        // flag emits.
        this.userViewModel.getValue().getShowUserSelection().observe(getViewLifecycleOwner(),
                show -> onUserSelectionRequired(view, show));
        this.binding.setViewModel(this.viewModel.getValue());
        // Tapping the actions area opens the staff details through onStaffClicked.
        this.binding.enrollmentActions.setOnClickListener(staffView -> onStaffClicked(staffView));
    }

    @Override
    public void onMissingProfileFields(SiteSettings siteSettings) {
        // When the site requires a profile update, an update dialog is shown and its positive
        // answer opens EditProfileActivity through onUpdateProfileResult. Otherwise the
        // complete-profile screen opens with the missing fields, the required count and the BOOK
        // action.
        trackEnrollment("failed", this.viewModel.getValue().getSiteId(), "Missing required fields");
        getDialogHelper().dismissProgress();
        if (siteSettings.requiresProfileUpdate()) {
            ProfileNavigator.showUpdateDialog(this, getString(R.string.enrollment_update_profile_title), getString(R.string.enrollment_update_profile_message), getString(R.string.enrollment_update_profile_positive_label), getString(R.string.enrollment_update_negative_label), "book.info.dialog.update.profile");
        } else {
            ProfileNavigator.openCompleteProfile(this, siteSettings.getFields(), siteSettings.getRequiredCount(), CallToCompleteProfileFragment.Action.BOOK);
        }
    }
}
