/*
 * Binds an inflated item view whose root is a FrameLayout, exposing a container layout, an icon
 * and a label found beneath it. The only way in is bind, which resolves all three views before
 * constructing, so a built instance never holds a null view.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ContainerItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  private ContainerItemBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout container,
      @NonNull ImageView icon, @NonNull TextView label) {
    this.rootView = rootView;
    this.container = container;
    this.icon = icon;
    this.label = label;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerItemBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so that when a lookup fails the exception can name
    // the exact view that was absent.
    int id;
    missingId: {
      id = 2131362536;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      // A missing view breaks out of the labeled block, skipping the remaining lookups and the
      // constructor.
      if (container == null) {
        break missingId;
      }

      id = 2131363040;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = android.R.id.text1;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the view passed in is not a FrameLayout.
      return new ContainerItemBinding((FrameLayout) rootView, container, icon, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
