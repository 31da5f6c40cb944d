/*
 * Binds a profile background layout rooted at a ConstraintLayout, pairing a ProfileBackgroundView
 * with an avatar image and title and subtitle texts. bind looks up each required child in turn and
 * stops at the first missing one, reporting it by resource name in a NullPointerException.
 * Otherwise it builds the binding with every view present.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.fma.views.widgets.ProfileBackgroundView;

public final class ProfileBackgroundBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ProfileBackgroundView background;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  /**
   * Parameters come in a different order from the field declarations, with title second, so
   * callers must pass views in this order rather than the field order.
   */
  private ProfileBackgroundBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title,
      @NonNull ConstraintLayout container, @NonNull ProfileBackgroundView background,
      @NonNull ImageView avatar, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.container = container;
    this.background = background;
    this.avatar = avatar;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileBackgroundBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362117;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The container is the root view cast directly, so container and getRoot return the same
      // object.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = 2131362954;
      ProfileBackgroundView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = 2131362960;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = 2131363390;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new ProfileBackgroundBinding((ConstraintLayout) rootView, title, container,
          background, avatar, subtitle);
    }
    // Only a failed lookup gets here, and id still holds that view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
