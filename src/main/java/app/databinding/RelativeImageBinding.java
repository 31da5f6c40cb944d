/*
 * Binds a layout whose root is a RelativeLayout holding one required image. The root is exposed
 * both through getRoot and through the layout field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.fma.R;

public final class RelativeImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final ImageView poweredByLogoIv;

  /**
   * The parameter order (root, image, layout) differs from the field order, and bind passes the
   * same object for rootView and layout.
   */
  private RelativeImageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView poweredByLogoIv, @NonNull RelativeLayout layout) {
    this.rootView = rootView;
    this.layout = layout;
    this.poweredByLogoIv = poweredByLogoIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelativeImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the new view rather than the parent, so it is added
    // to the parent by hand afterwards.
    View root = inflater.inflate(R.layout.relative_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeImageBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root of another type fails with ClassCastException
    // rather than the missing-view error.
    RelativeLayout me = (RelativeLayout) rootView;

    int id;
    missingId: {
      // This is the only required child; when it is absent, the break leads to a
      // NullPointerException naming iv_powered_by_logo.
      id = R.id.iv_powered_by_logo;
      ImageView poweredByLogoIv = ViewBindings.findChildViewById(rootView, id);
      if (poweredByLogoIv == null) {
        break missingId;
      }

      return new RelativeImageBinding((RelativeLayout) rootView, poweredByLogoIv, me);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
