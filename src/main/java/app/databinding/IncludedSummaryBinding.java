/*
 * Exposes the LinearLayout root of included_summary for the screen that fills it. Every factory
 * path ends in bind, which checks the root for null and casts it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.weldaza.fma.R;

/**
 * View binding of the included_summary layout. A summary block that the screen fills. Its views have no ids, so the binding holds only the
 * root.
 */
public final class IncludedSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private IncludedSummaryBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludedSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root keeps no layout params from its XML until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludedSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only to resolve layout params during inflation; attaching is a separate
    // optional step right after.
    View root = inflater.inflate(R.layout.included_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludedSummaryBinding bind(@NonNull View rootView) {
    // This check turns a null from a Java caller into a NullPointerException naming rootView,
    // before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root must be a LinearLayout, or this cast throws ClassCastException.
    return new IncludedSummaryBinding((LinearLayout) rootView);
  }
}
