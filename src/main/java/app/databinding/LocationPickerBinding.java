/*
 * Holds typed references to the three SmartSpinner views and the save button of the
 * location_picker layout, so callers need no id lookups. Both inflate overloads end in bind, which
 * looks up each child by id in a fixed order and either builds the binding or throws, naming the
 * first id it could not find. The views are captured once at construction and never reassigned, so
 * a binding stays tied to the view tree it was built from.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.fma.R;
import com.weldaza.fma.views.widgets.SmartSpinner;

/**
 * Binding for the location_picker layout: the location, region and gym spinners and the save
 * button, in a LinearLayout root.
 */
public final class LocationPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SmartSpinner locationSpinner;

  @NonNull
  public final SmartSpinner regionSpinner;

  @NonNull
  public final SmartSpinner gymSpinner;

  @NonNull
  public final Button saveButton;

  private LocationPickerBinding(@NonNull LinearLayout rootView, @NonNull SmartSpinner locationSpinner,
      @NonNull SmartSpinner regionSpinner, @NonNull SmartSpinner gymSpinner, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.locationSpinner = locationSpinner;
    this.regionSpinner = regionSpinner;
    this.gymSpinner = gymSpinner;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the root by hand afterwards, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.location_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationPickerBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this block with id still holding the id that failed. For
    // example, a missing gymSpinner leaves id at R.id.gymSpinner, and the exception message names
    // that resource.
    missingId: {
      id = R.id.locationSpinner;
      SmartSpinner locationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (locationSpinner == null) {
        break missingId;
      }
      id = R.id.regionSpinner;
      SmartSpinner regionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (regionSpinner == null) {
        break missingId;
      }
      id = R.id.gymSpinner;
      SmartSpinner gymSpinner = ViewBindings.findChildViewById(rootView, id);
      if (gymSpinner == null) {
        break missingId;
      }
      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }
      return new LocationPickerBinding((LinearLayout) rootView, locationSpinner, regionSpinner,
          gymSpinner, saveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
