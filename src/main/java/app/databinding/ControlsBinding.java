/*
 * Gives code typed access to the FrameLayout root of the controls layout. Both inflate overloads
 * inflate without attaching, add to the parent when asked, and then let bind check and cast the
 * root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.weldaza.fma.R;

/**
 * View binding of the controls layout. The frame over a video player that holds its controls. Its views have no ids, so the binding holds only the
 * root.
 */
public final class ControlsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ControlsBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout_* attributes are ignored until a container adds
    // the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; the optional attach is done by hand on the next
    // lines.
    View root = inflater.inflate(R.layout.controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlsBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException naming the parameter, because Java
    // callers are not held to @NonNull.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root must be a FrameLayout, or this cast throws ClassCastException.
    return new ControlsBinding((FrameLayout) rootView);
  }
}
