/*
 * Gives a screen typed access to the Toolbar at the root of base_presenter. Both inflate overloads
 * create the view without attaching it, add it to the parent when asked, then go through bind,
 * which checks and casts the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.weldaza.fma.R;

/**
 * View binding of the base_presenter layout. The toolbar included at the top of a screen. Its views have no ids, so the binding holds only the
 * root.
 */
public final class BasePresenter implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  private BasePresenter(@NonNull Toolbar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static BasePresenter inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes from the XML are not applied until some
    // container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BasePresenter inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching keeps its layout params, and adding by hand
    // afterwards lets one bind path serve both the attached and the detached case.
    View root = inflater.inflate(R.layout.base_presenter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BasePresenter bind(@NonNull View rootView) {
    // Java callers can ignore @NonNull, so a null root stops here with a NullPointerException
    // naming the parameter instead of failing inside the constructor.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root must be a Toolbar, or this cast throws ClassCastException.
    return new BasePresenter((Toolbar) rootView);
  }
}
