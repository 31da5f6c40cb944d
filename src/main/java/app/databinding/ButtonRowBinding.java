/*
 * Holds typed references to a row whose LinearLayout root contains a TextView and a Button, taken
 * from an already inflated view by bind. bind looks each child up by ID in a fixed order and stops
 * at the first one that is absent, so a binding that is returned has every field set.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ButtonRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView titleText;

    private ButtonRowBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
            @NonNull LinearLayout contentLayout, @NonNull Button actionButton) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonRowBinding bind(@NonNull View rootView) {
        // After a break, id still holds the ID of the failed lookup, so the exception message
        // names exactly the view that was not found.
        int id;
        missingId: {
            id = 2131362349;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root also serves as contentLayout, so getRoot and contentLayout are the same
            // object; the cast throws ClassCastException if the root is not a LinearLayout.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = 2131362462;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            return new ButtonRowBinding(contentLayout, titleText, contentLayout, actionButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
