/*
 * Wraps a layout whose root is a ConstraintLayout holding a DatePicker. Both inflate overloads
 * inflate the layout resource and pass the root to bind. bind looks up the DatePicker child and
 * builds the binding, or throws if that child is absent. The root view serves as both rootView and
 * layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DatePickerLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DatePicker datePicker;

  @NonNull
  public final ConstraintLayout layout;

  private DatePickerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull DatePicker datePicker, @NonNull ConstraintLayout layout) {
    this.rootView = rootView;
    this.datePicker = datePicker;
    this.layout = layout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatePickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatePickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and then adds the view by hand when requested, so bind receives the
    // layout's own root rather than the parent; attachToParent true therefore requires a non-null
    // parent.
    View root = inflater.inflate(2131558510, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatePickerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this labeled block to the error path with id still holding the
    // failed resource id, so the message can name it.
    missingId: {
      id = 2131362256;
      DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      // The root is cast, so bind requires rootView to be a ConstraintLayout or a
      // ClassCastException results.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      return new DatePickerLayoutBinding((ConstraintLayout) rootView, datePicker, layout);
    }
    // Resolves the numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
