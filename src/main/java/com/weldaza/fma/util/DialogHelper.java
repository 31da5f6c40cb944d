/*
 * Builds and shows the app's dialogs for one Activity: messages, confirmations, errors, icon
 * dialogs, date pickers, a progress indicator and a dialog the user can opt out of. Message
 * methods such as showMessage, showTitledDialog and showButtonsDialog end in showTypedDialog. That
 * method calls buildMessageDialog to map a SparseArray of labels, keyed by DialogInterface button
 * constants, onto an EngageDialogBuilder, then sets the dialog type and shows it. Error paths
 * first turn a Throwable into text in createErrorDialogBuilder. The only instance state is the
 * activity and the last progress dialog, which showProgress replaces and dismissProgress hides.
 * Fragment dialogs are tagged, so showing a new one first removes the one already under that tag.
 */
package com.weldaza.fma.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import dialog.EngageDialogBuilder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.weldaza.fma.Application;
import com.weldaza.fma.R;
import com.weldaza.fma.exception.ApplicationException;
import com.weldaza.fma.views.fragments.dialogs.DatePickerFragment;

import java.util.Calendar;

/**
 * Instances bind to one Activity and track a single progress dialog. The static helpers take the
 * activity or context as an argument, so they can be used without an instance.
 */
public class DialogHelper {

    /**
     * Serves as the context for every dialog this instance builds and for resource strings. The
     * date-picker methods cast it to FragmentActivity, so they need an activity of that type or
     * the cast throws ClassCastException.
     */
    private final Activity activity;
    /**
     * Holds the last dialog created by showProgress, or null when the activity was finishing at
     * that time. It keeps its reference after dismissal, so isProgressShowing relies on
     * isShowing() rather than on null.
     */
    private Dialog progressDialog;

    /**
     * The activity is stored as given and is used for the lifetime of this helper.
     */
    public DialogHelper(final Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces any date picker tagged "dialogExpDate" with a new DatePickerFragment built from the
     * arguments. Nothing happens when the activity is finishing, so no transaction is started on
     * an activity that is closing.
     */
    private static void showDatePickerFragment(final FragmentActivity activity,
                                               final int codeResource,
                                               final int titleResource,
                                               final int flags,
                                               final Calendar calendar,
                                               final int maxYears,
                                               final DatePickerDialog.OnDateSetListener dateSetListener,
                                               final DialogInterface.OnDismissListener dismissListener) {
        if (!activity.isFinishing()) {
            // DialogFragment.show() will take care of adding the fragment
            // in a transaction.  We also want to remove any currently showing
            // dialog, so make our own transaction and take care of that here.
            dismissDatePickerFragment(activity);

            // Create and show the dialog.
            final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // This is the same tag that findDatePickerFragment looks up, so the next call can find
            // and remove this picker before adding its own.
            DatePickerFragment
                    .newInstance(codeResource, titleResource, flags, calendar, maxYears, dateSetListener, dismissListener)
                    .show(ft, "dialogExpDate");
        }
    }

    /**
     * Public counterpart for any DialogFragment. It removes the fragment currently tagged
     * "dialogFragment" before showing the new one, so two dialogs shown through this method never
     * stack.
     */
    public static void showFragmentDialog(final FragmentActivity activity, final DialogFragment fragment) {
        if (!activity.isFinishing()) {
            // DialogFragment.show() will take care of adding the fragment
            // in a transaction.  We also want to remove any currently showing
            // dialog, so make our own transaction and take care of that here.
            dismissFragmentDialog(activity);

            // Create and show the dialog.
            final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // This tag must match the one used by findDialogFragment and dismissFragmentDialog, or
            // the replace-before-show step stops finding the old dialog.
            fragment.show(ft, "dialogFragment");
        }
    }

    /**
     * Builds an icon dialog through createCustomDialog and shows it. onDismiss is attached only
     * when it is non-null, and the method returns silently when the activity is finishing.
     */
    private static void showCustomDialog(final Activity activity,
                                         final CharSequence title,
                                         final CharSequence message,
                                         final @DrawableRes int iconId,
                                         final @ColorRes int colorId,
                                         final DialogInterface.OnDismissListener onDismiss) {
        if (!activity.isFinishing()) {
            // create and show the dialog
            final Dialog dialog = createCustomDialog(activity, title, message, iconId, colorId);
            if (onDismiss != null) {
                dialog.setOnDismissListener(onDismiss);
            }
            dialog.show();
        }
    }

    /*
     * Simple dialog helper. Build a AlertDialog from a message, ok button and an onClick listener
     */
    public static EngageDialogBuilder buildMessageDialog(final Context context,
                                                         final CharSequence title,
                                                         final CharSequence message,
                                                         final SparseArray<CharSequence> customButtonsArray,
                                                         final DialogInterface.OnClickListener listener) {

        // Button labels come from a SparseArray keyed by DialogInterface.BUTTON_POSITIVE (-1),
        // BUTTON_NEGATIVE (-2) and BUTTON_NEUTRAL (-3). A null array falls back to a single OK
        // button built by createButtonArray.
        final EngageDialogBuilder engageDialogBuilder = DialogHelper.createBuilder(context);
        engageDialogBuilder.setMessage(message);
        final SparseArray<CharSequence> buttonsArray = customButtonsArray != null ? customButtonsArray :
            createButtonArray(null, context.getString(android.R.string.ok), null);

        // All present buttons share the one listener, which tells them apart by its which
        // argument, the same constant used as the key. For example, createButtonArray(null, "OK",
        // "Cancel") adds a positive and a negative button, and a Cancel click reaches the listener
        // with which = BUTTON_NEGATIVE.
        final CharSequence negativeButton = buttonsArray.get(DialogInterface.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            engageDialogBuilder.setNegativeButton(negativeButton, listener);
        }

        final CharSequence positiveButton = buttonsArray.get(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            engageDialogBuilder.setPositiveButton(positiveButton, listener);
        }

        final CharSequence neutralButton = buttonsArray.get(DialogInterface.BUTTON_NEUTRAL);
        if (neutralButton != null) {
            engageDialogBuilder.setNeutralButton(neutralButton, listener);
        }

        // A null title leaves the builder's title untouched instead of setting it to null.
        if (title != null) {
            engageDialogBuilder.setTitle(title);
        }

        // The builder is returned unshown, so callers can still set a dialog type, a dismiss
        // listener or an icon before calling show().
        return engageDialogBuilder;
    }

    /**
     * Builds the label array that buildMessageDialog reads, leaving out null labels. Passing null
     * for all three gives an empty, non-null array, which yields a dialog with no buttons rather
     * than the OK fallback.
     */
    public static SparseArray<CharSequence> createButtonArray(final CharSequence neutralButton, final CharSequence positiveButton, final CharSequence negativeButton) {
        final SparseArray<CharSequence> buttonsArray = new SparseArray<>();
        if (neutralButton != null) {
            buttonsArray.put(DialogInterface.BUTTON_NEUTRAL, neutralButton);
        }
        if (positiveButton != null) {
            buttonsArray.put(DialogInterface.BUTTON_POSITIVE, positiveButton);
        }
        if (negativeButton != null) {
            buttonsArray.put(DialogInterface.BUTTON_NEGATIVE, negativeButton);
        }
        return buttonsArray;
    }

    /**
     * Resolves a user-facing message for the throwable and returns a message builder typed
     * ERROR_DIALOG. It returns null when the activity is finishing, so callers null-check before
     * show().
     */
    private static EngageDialogBuilder createErrorDialogBuilder(final Activity activity,
                                                                final CharSequence title,
                                                                final Throwable throwable,
                                                                final SparseArray<CharSequence> buttons,
                                                                final DialogInterface.OnClickListener onClickListener) {
        if (!activity.isFinishing()) {
            // Extract the error
            String errorMessage = null;
            // Text is chosen in this order: an ApplicationException's own error message, then
            // getMessage(), then a fixed string picked by Volley error class. For example, a
            // TimeoutError with no message falls through both checks and gets
            // R.string.error_time_out, while any other message-less throwable that is not a
            // ServerError gets R.string.generic_error.
            if (throwable instanceof ApplicationException)
                errorMessage = ((ApplicationException) throwable).getErrorMessage();
            if (errorMessage == null)
                errorMessage = throwable.getMessage();
            if (errorMessage == null) {
                // These fallback strings are resolved through the Application instance rather than
                // the activity.
                if (throwable instanceof ServerError)
                    errorMessage = Application.getInstance().getString(R.string.loyalty_error_invalid_request);
                else if (throwable instanceof TimeoutError)
                    errorMessage = Application.getInstance().getString(R.string.error_time_out);
                else
                    errorMessage = Application.getInstance().getString(R.string.generic_error);
            }
            return buildMessageDialog(activity, title, errorMessage, buttons, onClickListener).setDialogType(EngageDialogBuilder.EngageDialogType.ERROR_DIALOG);
        } else
            return null;
    }

    /**
     * Builds, but does not show, a CUSTOM_DIALOG with a header icon, an accent colour resolved
     * from the colour resource, and a single OK button with a null listener.
     */
    private static Dialog createCustomDialog(final Context context,
                                             final CharSequence title,
                                             final CharSequence message,
                                             final @DrawableRes int iconId,
                                             final @ColorRes int colorId) {
        final EngageDialogBuilder alertDialogBuilder = DialogHelper.createBuilder(context);
        // colorId must be a colour resource, because ContextCompat.getColor throws
        // Resources.NotFoundException for an unknown id.
        alertDialogBuilder.setHeaderIcon(iconId)
                .setAccentColor(ContextCompat.getColor(context, colorId))
                .setDialogType(EngageDialogBuilder.EngageDialogType.CUSTOM_DIALOG)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null);

        return alertDialogBuilder.create();
    }

    /**
     * Returns an indeterminate, non-cancelable ProgressDialog with the given message, or null when
     * the activity is finishing. Nothing is shown here; showProgress does that.
     */
    private static Dialog createProgressDialog(final Activity activity, final int idProgressMessage) {
        Dialog progressDialog = null;
        if (!activity.isFinishing()) {
            final ProgressDialog progressDialogBase = new ProgressDialog(activity);
            progressDialogBase.setMessage(activity.getString(idProgressMessage));
            progressDialogBase.setIndeterminate(true);
            // Because it is not cancelable, the back key does not close it, and it stays until
            // dismissProgress or a later showProgress hides it.
            progressDialogBase.setCancelable(false);
            progressDialog = progressDialogBase;
        }
        return progressDialog;
    }

    /**
     * Single factory for EngageDialogBuilder; every builder-based method in this class obtains its
     * builder here.
     */
    public static EngageDialogBuilder createBuilder(final Context context) {
        return new EngageDialogBuilder(context);
    }

    /**
     * Returns the fragment shown by showFragmentDialog, or null if nothing is attached under that
     * tag.
     */
    public static DialogFragment findDialogFragment(final FragmentActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogFragment");
    }

    /**
     * Unlike findDialogFragment, this checks the type first and returns null when the tagged
     * fragment is absent or is not a DialogFragment.
     */
    private static DialogFragment findDatePickerFragment(final FragmentActivity activity) {
        final Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialogExpDate");
        if (dialog instanceof DialogFragment)
            return (DialogFragment) dialog;
        else
            return null;
    }

    /**
     * Removes the tagged date picker in its own transaction and dismisses it. The transaction is
     * committed even when nothing was found, in which case it is empty.
     */
    private static void dismissDatePickerFragment(final FragmentActivity activity) {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        final DialogFragment fragment = findDatePickerFragment(activity);
        if (fragment != null) {
            ft.remove(fragment);
            fragment.dismiss();
        }
        // commit() is asynchronous, so the removal can still be pending when the caller begins its
        // next transaction; the fragment manager runs committed transactions in order.
        ft.commit();
    }

    /**
     * Performs the same removal as dismissDatePickerFragment, but for the "dialogFragment" tag.
     */
    private static void dismissFragmentDialog(final FragmentActivity activity) {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        final DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        if (fragment != null) {
            ft.remove(fragment);
            fragment.dismiss();
        }
        ft.commit();
    }

    /**
     * Holds the click-handler body for showDismissOnceDialog. It stores the checkbox state under
     * oPrefKey, so a ticked box makes later calls skip the dialog, then forwards the clicked
     * dialog to the dismiss listener; which is not read.
     */
    private static void saveCheckedPreference(SharedPreferences sharedPreferences,
                                              String oPrefKey, CheckBox chkPreference,
                                              DialogInterface.OnDismissListener dismissListener,
                                              final DialogInterface dialog,
                                              int which) {
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(oPrefKey, chkPreference.isChecked());
        // apply() writes to disk asynchronously but updates the in-memory value at once, so a
        // later getBoolean in the same process already sees the new value.
        editor.apply();
        // call dismiss listener
        if (dismissListener != null)
            dismissListener.onDismiss(dialog);
    }

    /**
     * Shows a message dialog of type DEFAULT with no dismiss listener.
     */
    private static void showDefaultTypeDialog(final Activity activity, final CharSequence title, final CharSequence message,
                                              final SparseArray<CharSequence> buttons, final DialogInterface.OnClickListener listener) {
        showTypedDialog(EngageDialogBuilder.EngageDialogType.DEFAULT, activity, title, message, buttons, listener, null);
    }

    /**
     * Shared end point of the message paths. It builds through buildMessageDialog, sets the type
     * and the dismiss listener (which may be null), and shows the dialog unless the activity is
     * finishing.
     */
    private static void showTypedDialog(final EngageDialogBuilder.EngageDialogType type, final Activity activity, final CharSequence title, final CharSequence message,
                                        final SparseArray<CharSequence> buttons, final DialogInterface.OnClickListener listener, final EngageDialogBuilder.DismissListener onDismissListener) {
        if (!activity.isFinishing()) {
            buildMessageDialog(activity, title, message, buttons, listener).setDialogType(type).setDismissListener(onDismissListener).show();
        }
    }

    /**
     * Shows the builder from createErrorDialogBuilder. Nothing appears when the activity is
     * finishing, because the builder is null then.
     */
    public void showErrorDialog(final CharSequence title,
                                final Throwable throwable,
                                final SparseArray<CharSequence> buttons,
                                final DialogInterface.OnClickListener onClickListener) {
        final AlertDialog.Builder engageErrorDialogBuilder = createErrorDialogBuilder(this.activity, title, throwable, buttons, onClickListener);
        if (engageErrorDialogBuilder != null)
            engageErrorDialogBuilder.show();
    }

    /**
     * Uses R.string.set_error as the title, the default OK button and no click listener.
     */
    public void showError(final Throwable throwable) {
        showErrorWithTitle(this.activity.getString(R.string.set_error), throwable);
    }

    /**
     * Opens the picker on the current date and time.
     */
    public void showDatePicker(final int codeResource,
                               final DatePickerDialog.OnDateSetListener dateSetListener,
                               final DialogInterface.OnDismissListener dismissListener) {
        showDatePickerForCalendar(codeResource, Calendar.getInstance(), dateSetListener, dismissListener);
    }

    /**
     * Passes a fixed title resource of 0 and fixed values for the remaining picker arguments.
     * Callers that need their own title, flags or year range use showExpirationDatePicker.
     */
    public void showDatePickerForCalendar(final int codeResource,
                                          final Calendar calendar,
                                          final DatePickerDialog.OnDateSetListener dateSetListener,
                                          final DialogInterface.OnDismissListener dismissListener) {
        showDatePickerFragment(
                (FragmentActivity) this.activity,
                codeResource,
                0,
                15,
                calendar,
                DatePickerFragment.MONTH | DatePickerFragment.YEAR,
                dateSetListener, dismissListener);
    }

    /**
     * Instance wrapper over showCustomDialog; onDismiss may be null.
     */
    public void showIconDialog(final CharSequence title,
                               final CharSequence message,
                               final @DrawableRes int iconId,
                               final @ColorRes int colorId,
                               final DialogInterface.OnDismissListener onDismiss) {
        showCustomDialog(this.activity, title, message, iconId, colorId, onDismiss);
    }

    /**
     * Shows progress with the generic wait message.
     */
    public void showLoading() {
        showProgress(R.string.progress_wait);
    }

    /**
     * Hides the previously tracked progress dialog first so it is not left on screen behind the
     * new one. It then replaces the field; when the activity is finishing, the field becomes null
     * and nothing is shown.
     */
    public void showProgress(final int idProgressMessage) {
        dismissProgress();
        this.progressDialog = createProgressDialog(this.activity, idProgressMessage);
        if (this.progressDialog != null)
            this.progressDialog.show();
    }

    /**
     * Shows a non-cancelable two-button prompt. One listener receives both answers, told apart by
     * which (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    public void showCustomConfirm(DialogInterface.OnClickListener onSelectionMade) {
        DialogHelper.createBuilder(this.activity)
                .setDialogType(EngageDialogBuilder.EngageDialogType.CUSTOM_DIALOG)
                .setHeaderIcon(R.drawable.alert_blue)
                .setHeaderTitle(this.activity.getString(R.string.loyalty_login_update_title))
                .setAccentColor(ContextCompat.getColor(activity, R.color.button_blue_dark))
                .setMessage(R.string.loyalty_login_update_message)
                .setPositiveButton(R.string.loyalty_login_update_btn_yes, onSelectionMade)
                .setNegativeButton(R.string.loyalty_login_update_btn_no, onSelectionMade)
                .setCancelable(false).show();
    }

    /**
     * Uses the same header, colour and message as showCustomConfirm, but with a single OK button.
     */
    public void showCustomOkDialog(DialogInterface.OnClickListener onSelectionMade) {
        DialogHelper.createBuilder(this.activity)
                .setDialogType(EngageDialogBuilder.EngageDialogType.CUSTOM_DIALOG)
                .setHeaderIcon(R.drawable.alert_blue)
                .setHeaderTitle(this.activity.getString(R.string.loyalty_login_update_title))
                .setAccentColor(ContextCompat.getColor(activity, R.color.button_blue_dark))
                .setMessage(R.string.loyalty_login_update_message)
                .setPositiveButton(android.R.string.ok, onSelectionMade)
                .setCancelable(false).show();
    }

    /**
     * Explains why the app asks to send notifications; the button's listener goes on to the
     * system's permission request.
     */
    public void showNotificationPermissionDialog(final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this.activity)
                .setTitle(R.string.notification_permission_title)
                .setMessage(R.string.notification_permission_message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    /**
     * Plain AppCompat alert rather than the EngageDialogBuilder style. It cannot be cancelled, so
     * the accept button is the way to close it.
     */
    public void showAlert(final DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.alert);
        builder.setMessage(R.string.alert_message);
        builder.setPositiveButton(R.string.accept, listener);
        builder.setCancelable(false).show();
    }

    /**
     * Resolves both string resources here, so showTitledDialog receives plain strings.
     */
    public void showDialogByResId(@StringRes final int titleResId, @StringRes final int messageResId, final DialogInterface.OnClickListener listener) {
        final String title = this.activity.getString(titleResId);
        final String message = this.activity.getString(messageResId);
        showTitledDialog(title, message, listener);
    }

    /**
     * Shows the message under the info-panel title with the default OK button.
     */
    public void showMessage(final CharSequence message, final DialogInterface.OnClickListener onClickListener) {
        showMessageWithButtons(message, null, onClickListener, null);
    }

    /**
     * buttons may be null to get a single OK button, and the dismiss listener reaches the builder
     * through showTypedDialog.
     */
    public void showMessageWithButtons(final CharSequence message, final SparseArray<CharSequence> buttons, final DialogInterface.OnClickListener onClickListener, final EngageDialogBuilder.DismissListener onDismissListener) {
        showSuccessDialog(this.activity.getString(R.string.panel_info_title), message, buttons, onClickListener, onDismissListener);
    }

    /**
     * Goes through showSuccessDialog, so the dialog type is SUCCESS_DIALOG and the button is the
     * default OK.
     */
    public void showTitledDialog(final CharSequence title, final CharSequence message, final DialogInterface.OnClickListener onClickListener) {
        showTitledDialogWithButtons(title, message, null, onClickListener);
    }

    /**
     * A null buttons array falls back to OK in buildMessageDialog, and there is no dismiss
     * listener.
     */
    public void showTitledDialogWithButtons(final CharSequence title, final CharSequence message, final SparseArray<CharSequence> buttons, final DialogInterface.OnClickListener onClickListener) {
        showSuccessDialog(title, message, buttons, onClickListener, null);
    }

    /**
     * The message methods above end here with type SUCCESS_DIALOG, while showButtonsDialog and its
     * wrappers use DEFAULT instead.
     */
    public void showSuccessDialog(final CharSequence title, final CharSequence message, final SparseArray<CharSequence> buttons, final DialogInterface.OnClickListener onClickListener, final EngageDialogBuilder.DismissListener onDismissListener) {
        showTypedDialog(EngageDialogBuilder.EngageDialogType.SUCCESS_DIALOG, this.activity, title, message, buttons, onClickListener, onDismissListener);
    }

    /**
     * Does nothing when no progress dialog was created, when it is already hidden, or when the
     * activity is finishing. The field keeps its reference afterwards.
     */
    public void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing() && !this.activity.isFinishing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Returns false before the first showProgress, after dismissal, and when creation returned
     * null.
     */
    public boolean isProgressShowing() {
        return this.progressDialog != null && this.progressDialog.isShowing();
    }

    /** Shows the "please wait" progress. */
    public void show() {
        showLoading();
    }

    /** Same as isProgressShowing. */
    public boolean isShowing() {
        return isProgressShowing();
    }

    /**
     * Shows a DEFAULT-typed dialog with caller-supplied buttons; a null array falls back to the OK
     * button in buildMessageDialog.
     */
    public void showButtonsDialog(final CharSequence title, final CharSequence message, final SparseArray<CharSequence> sparseButtons, final DialogInterface.OnClickListener listener) {
        showDefaultTypeDialog(this.activity, title, message, sparseButtons, listener);
    }

    public void showOkCancelDialog(final CharSequence title, final CharSequence message, final DialogInterface.OnClickListener listener) {
        // Passes BUTTON_POSITIVE = OK and BUTTON_NEGATIVE = Cancel, so the listener sees which =
        // -1 for OK and -2 for Cancel.
        showArrayDialog(title, message, createButtonArray(null, this.activity.getString(android.R.string.ok), this.activity.getString(android.R.string.cancel)), listener);

    }

    /**
     * Alias of showButtonsDialog.
     */
    public void showArrayDialog(final CharSequence title, final CharSequence message, final SparseArray<CharSequence> buttons, final DialogInterface.OnClickListener listener) {
        showButtonsDialog(title, message, buttons, listener);
    }

    public void showGenericError() {
        showTimeoutError(null);
    }

    /**
     * Wraps the time-out string in an ApplicationException so the error builder resolves its text
     * from this exception. It then adds an error icon to the returned builder.
     */
    public void showTimeoutError(final DialogInterface.OnClickListener onClickListener) {
        final ApplicationException exception = new ApplicationException(this.activity.getString(R.string.error_time_out));
        final EngageDialogBuilder engageErrorDialogBuilder = createErrorDialogBuilder(this.activity, this.activity.getString(R.string.set_error), exception, null, onClickListener);
        if (engageErrorDialogBuilder != null) {
            // The icon is set only when the builder is non-null, which means the activity is not
            // finishing.
            engageErrorDialogBuilder.setHeaderIcon(R.drawable.ic_error_outline_black_24dp);
            engageErrorDialogBuilder.show();
        }
    }

    /**
     * Full-control variant of the date picker. Every argument goes straight to
     * showDatePickerFragment, with no dismiss listener.
     */
    public void showExpirationDatePicker(
            final int codeResource,
            final int titleResource,
            final int flags,
            final Calendar calendar,
            final int maxYears, final DatePickerDialog.OnDateSetListener dateSetListener) {
        showDatePickerFragment((FragmentActivity) this.activity, codeResource, titleResource, flags, calendar, maxYears, dateSetListener, null);
    }

    /**
     * Shows a non-cancelable yes/no alert. One listener handles both buttons, with which =
     * BUTTON_POSITIVE for accept and BUTTON_NEGATIVE for no.
     */
    public void showYesNoDialog(DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.alert);
        builder.setMessage(R.string.are_you_sure_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.accept, listener);
        builder.setNegativeButton(R.string.no, listener);
        builder.show();
    }

    public void showFormattedDialog(final DialogInterface.OnClickListener listener) {
        // The support e-mail string is passed as the format argument of the validation message.
        final String message = this.activity.getString(R.string.validation_additional_data_for_international_passport, this.activity.getString(R.string.gym_support_email));
        new AlertDialog.Builder(this.activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }


    /**
     * title and message are resource ids. The flag lives in the private "FMAPref" file under
     * preferenceKey; once the box has been ticked and OK pressed, later calls skip the dialog and
     * call dismissListener at once.
     */
    public void showDismissOnceDialog(final int title, final int message, final String preferenceKey, final DialogInterface.OnDismissListener dismissListener) {

        final SharedPreferences sharedPreferences = this.activity.getSharedPreferences("FMAPref", Context.MODE_PRIVATE);

        // On this skip path the listener receives a null dialog, so listeners must not assume that
        // a DialogInterface is passed.
        if (sharedPreferences.getBoolean(preferenceKey, false)) {
            // user has opted out: call dismiss listener
            if (dismissListener != null)
                dismissListener.onDismiss(null);
        }
        // not opt-out show check box dialog
        else {
            // The checkbox is built in code and set as the dialog's custom view. Its state is read
            // only when OK is clicked.
            final CheckBox chkPreference = new CheckBox(this.activity);
            chkPreference.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            chkPreference.setGravity(Gravity.CENTER);
            chkPreference.setText(R.string.alert_preference_never_show);
            chkPreference.setTextColor(ContextCompat.getColor(this.activity, R.color.GrayMedium));
            DialogHelper.createBuilder(this.activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // The lambda captures the preferences and the checkbox, so the saved value
                        // is the box state at click time. dismissListener is reached only through
                        // this click.
                        saveCheckedPreference(sharedPreferences, preferenceKey, chkPreference, dismissListener, dialog, which);
                    }).setView(chkPreference)
                    .create()
                    .show();
        }

    }

    /**
     * Shows the error under the given title with the default OK button and no click listener.
     */
    public void showErrorWithTitle(final CharSequence title, final Throwable throwable) {
        showErrorDialog(title, throwable, null, null);
    }
}
