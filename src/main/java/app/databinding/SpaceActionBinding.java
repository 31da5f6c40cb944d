/*
 * View binding for a ConstraintLayout-rooted row with a Space, a Button, an ImageView and a
 * TextView. bind looks up the four children by id in order and takes contentLayout as the root
 * itself. It throws a NullPointerException naming the first id not found. Only bind builds
 * instances, so callers pass an already inflated view.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SpaceActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space spacer;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView labelText;

  private SpaceActionBinding(@NonNull ConstraintLayout rootView, @NonNull Space spacer,
      @NonNull Button actionButton, @NonNull ImageView iconImage,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView labelText) {
    this.rootView = rootView;
    this.spacer = spacer;
    this.actionButton = actionButton;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpaceActionBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out with id still holding its value; for example, a missing Button
    // leaves id at 2131362065 for the message.
    missingId: {
      id = 2131362064;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = 2131362065;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131362067;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // contentLayout is not looked up; it is the root, so contentLayout and getRoot return the
      // same view.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = 2131362070;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      return new SpaceActionBinding((ConstraintLayout) rootView, spacer, actionButton, iconImage,
          contentLayout, labelText);
    }
    // getResourceName throws Resources.NotFoundException if the id has no resource name, and that
    // exception replaces the intended message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
