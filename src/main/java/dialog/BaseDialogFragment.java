/*
 * Builds an AlertDialog in onCreateDialog from what the setters stored: texts and button resource
 * ids go in the argument bundle, and listeners go in fields. The buttons are added without
 * listeners and bound once the dialog is shown, so a click reaches this fragment's listener
 * instead of the dialog's own dismiss. Subclasses add content through onBuildDialog, and
 * show(FragmentManager) adds the dialog under the stored tag.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * The app's alert dialog: title, message and up to two buttons, set up in one chain of setters that
 * hand back the dialog (T) and shown under its own tag. The texts live in the arguments, so a
 * recreated dialog keeps them; the click listeners are set again by the screen. Without a positive
 * listener the positive button just closes the dialog.
 * Written in Java: its Java callers use it raw as well as with a type argument.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class BaseDialogFragment<T extends BaseDialogFragment> extends DialogFragment {

    /** Told of a button click with the dialog and the button. */
    public interface OnClickListener<D extends BaseDialogFragment> {
        /**
         * view is the clicked button, or the window's decor view for a cancel.
         */
        void onClick(D dialog, View view);
    }

    // Bundle keys, each read back in onCreateDialog or show; a missing int reads as 0, which means
    // unset.
    private static final String KEY_TITLE_RES = "BaseDialogFragment.titleRes";
    private static final String KEY_MESSAGE_RES = "BaseDialogFragment.messageRes";
    private static final String KEY_MESSAGE = "BaseDialogFragment.message";
    private static final String KEY_POSITIVE_RES = "BaseDialogFragment.positiveRes";
    private static final String KEY_NEGATIVE_RES = "BaseDialogFragment.negativeRes";
    private static final String KEY_TAG = "BaseDialogFragment.tag";

    // Plain fields that are not saved with the arguments: after recreation they are null until the
    // screen sets them again, and until then the buttons just dismiss.
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;
    private OnClickListener cancelListener;

    // Creates and attaches the bundle on first use, so every setter writes into the fragment's
    // arguments.
    private Bundle args() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        return args;
    }

    // An unchecked cast: the chain returns the subclass when that subclass names itself as T, and
    // raw use returns a plain BaseDialogFragment.
    private T self() {
        return (T) this;
    }

    public T setTitleRes(@StringRes int titleRes) {
        args().putInt(KEY_TITLE_RES, titleRes);
        return self();
    }

    public T setMessageRes(@StringRes int messageRes) {
        args().putInt(KEY_MESSAGE_RES, messageRes);
        return self();
    }

    public T setMessage(@Nullable CharSequence message) {
        args().putCharSequence(KEY_MESSAGE, message);
        return self();
    }

    public T setPositiveButtonRes(@StringRes int textRes) {
        args().putInt(KEY_POSITIVE_RES, textRes);
        return self();
    }

    public T setNegativeButtonRes(@StringRes int textRes) {
        args().putInt(KEY_NEGATIVE_RES, textRes);
        return self();
    }

    public T setIsCancelable(boolean cancelable) {
        // DialogFragment keeps this flag in its own saved state, not in the arguments.
        setCancelable(cancelable);
        return self();
    }

    /** The tag show(FragmentManager) adds the dialog under. */
    public T setTag(@Nullable String tag) {
        args().putString(KEY_TAG, tag);
        return self();
    }

    public T setOnPositiveClickListener(@Nullable OnClickListener<T> listener) {
        positiveListener = listener;
        return self();
    }

    public T setOnNegativeClickListener(@Nullable OnClickListener<T> listener) {
        negativeListener = listener;
        return self();
    }

    // The names the screens call (ContractDetailsActivity, AddPaymentCardActivity,
    // POSSelectPaymentsActivity, CreditCardsDialog): the same setters as above.
    public T setDialogTag(@Nullable String tag) {
        return setTag(tag);
    }

    // Unlike setMessage(CharSequence), this stores only the resource id, and onCreateDialog
    // prefers any message text: setMessage("a") followed by setMessage(R.string.x) still shows
    // "a".
    public T setMessage(@StringRes int messageRes) {
        return setMessageRes(messageRes);
    }

    public T setTitle(@StringRes int titleRes) {
        return setTitleRes(titleRes);
    }

    public T setPositiveButton(@StringRes int textRes) {
        return setPositiveButtonRes(textRes);
    }

    public T setPositiveText(@StringRes int textRes) {
        return setPositiveButtonRes(textRes);
    }

    public T withMessage(@Nullable CharSequence message) {
        return setMessage(message);
    }

    public T withPositiveText(@StringRes int textRes) {
        return setPositiveButtonRes(textRes);
    }

    public T withCancelable(boolean cancelable) {
        return setIsCancelable(cancelable);
    }

    public T withDialogTag(@Nullable String tag) {
        return setTag(tag);
    }

    public T setPositiveCallback(@Nullable OnClickListener<T> listener) {
        return setOnPositiveClickListener(listener);
    }

    public T setPositiveListener(@Nullable OnClickListener<T> listener) {
        return setOnPositiveClickListener(listener);
    }

    public T setNegativeText(@StringRes int textRes) {
        return setNegativeButtonRes(textRes);
    }

    public T setCancelEnabled(boolean cancelable) {
        return setIsCancelable(cancelable);
    }

    public void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager);
    }

    /** Told when the dialog is cancelled (back or a touch outside), with the dialog's window view. */
    public T setCancelCallback(@Nullable OnClickListener<T> listener) {
        cancelListener = listener;
        return self();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // onCancel runs for back or an outside touch, not for dismiss(); the window check keeps
        // the listener from being called without a view.
        if (cancelListener != null && dialog instanceof Dialog && ((Dialog) dialog).getWindow() != null) {
            cancelListener.onClick(this, ((Dialog) dialog).getWindow().getDecorView());
        }
    }

    /** Shows the dialog under its tag, unless it is already added. */
    public void show(FragmentManager fragmentManager) {
        // A second call while the dialog is added does nothing, and a null tag adds the dialog
        // without a tag.
        if (isAdded()) {
            return;
        }
        show(fragmentManager, args().getString(KEY_TAG));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        Bundle args = args();
        // Resource ids are never 0, so 0 from getInt means no title was set.
        if (args.getInt(KEY_TITLE_RES) != 0) {
            builder.setTitle(args.getInt(KEY_TITLE_RES));
        }
        CharSequence message = args.getCharSequence(KEY_MESSAGE);
        // A message text wins over a message resource; with neither, the dialog has no message.
        if (message == null && args.getInt(KEY_MESSAGE_RES) != 0) {
            message = getString(args.getInt(KEY_MESSAGE_RES));
        }
        if (message != null) {
            builder.setMessage(message);
        }
        // Called after the title and message and before the buttons are added.
        onBuildDialog(builder);
        if (args.getInt(KEY_POSITIVE_RES) != 0) {
            // No listener is set here because AlertDialog's own handler would dismiss after every
            // click; the real handlers are set in bindButtons.
            builder.setPositiveButton(args.getInt(KEY_POSITIVE_RES), null);
        }
        if (args.getInt(KEY_NEGATIVE_RES) != 0) {
            builder.setNegativeButton(args.getInt(KEY_NEGATIVE_RES), null);
        }
        AlertDialog dialog = builder.create();
        // The buttons are bound in the show listener because getButton returns them only once the
        // dialog is set up.
        dialog.setOnShowListener(shown -> bindButtons(dialog));
        return dialog;
    }

    /** Adds the content of a subclass (e.g. an input field) before the buttons. */
    protected void onBuildDialog(AlertDialog.Builder builder) {
    }

    private void bindButtons(AlertDialog dialog) {
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positive != null) {
            // The listener is read at click time, so one set after the dialog shows still applies;
            // with no listener, the click dismisses.
            positive.setOnClickListener(button -> {
                if (positiveListener != null) positiveListener.onClick(this, button);
                else dismiss();
            });
        }
        // The negative button follows the same rule; a button with no resource id is never added
        // and stays unbound.
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negative != null) {
            negative.setOnClickListener(button -> {
                if (negativeListener != null) negativeListener.onClick(this, button);
                else dismiss();
            });
        }
    }
}
