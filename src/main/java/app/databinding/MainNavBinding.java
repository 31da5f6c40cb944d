/*
 * Binds the main navigation layout: a LinearLayout root holding a bottom navigation bar, a
 * fragment container and a view with id transition_view. inflate inflates R.layout.main_nav and
 * passes the root to bind. bind finds each child by id in order and throws a NullPointerException
 * naming the first one that is missing. The container and rootView fields refer to the same
 * LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.fma.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class MainNavBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  /**
   * Bound to R.id.transition_view and typed as a plain View, so any view type with that id is
   * accepted.
   */
  @NonNull
  public final View contentView;

  private MainNavBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull LinearLayout container,
      @NonNull FragmentContainerView fragmentContainer, @NonNull View contentView) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.container = container;
    this.fragmentContainer = fragmentContainer;
    this.contentView = contentView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach argument is always false here; when attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.main_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainNavBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      // container is not looked up by id. It is the root itself, cast without a check, so no
      // lookup can fail at this step.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.transition_view;
      // If bottom_navigation and fragment_container are present but this view is missing, id still
      // holds transition_view for the error message.
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      return new MainNavBinding((LinearLayout) rootView, bottomNavigation, container,
          fragmentContainer, contentView);
    }
    // id holds the id whose lookup failed, and the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
