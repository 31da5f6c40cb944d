/*
 * Holds typed references to the views of a layout whose root is a LinearLayout containing a
 * ComposeView, two FrameLayouts and three included sub-layouts, each included one wrapped in its
 * own binding. The class offers only bind, so callers supply a root view that has already been
 * inflated. bind looks up each child by resource id in a fixed order, builds the nested bindings
 * for the includes as it goes, and passes everything to the private constructor. If any lookup
 * fails, it throws a NullPointerException that names the id.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.fma.R;

public final class ComposeContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final RefreshListBinding listLayout;

  @NonNull
  public final HeaderBinding headerLayout;

  @NonNull
  public final FrameLayout primaryFrame;

  @NonNull
  public final IncludedSummaryBinding footerLayout;

  @NonNull
  public final FrameLayout secondaryFrame;

  private ComposeContainerBinding(@NonNull LinearLayout rootView, @NonNull ComposeView composeView,
      @NonNull RefreshListBinding listLayout, @NonNull HeaderBinding headerLayout,
      @NonNull FrameLayout primaryFrame, @NonNull IncludedSummaryBinding footerLayout,
      @NonNull FrameLayout secondaryFrame) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.listLayout = listLayout;
    this.headerLayout = headerLayout;
    this.primaryFrame = primaryFrame;
    this.footerLayout = footerLayout;
    this.secondaryFrame = secondaryFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The labeled block missingId lets every failed lookup break out to one shared error path. The
   * root is cast to LinearLayout without a check, so passing a root of another type throws
   * ClassCastException at the constructor call.
   */
  @NonNull
  public static ComposeContainerBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.list_layout;
      View listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }
      // The nested binding is built only after the include view is found, and
      // RefreshListBinding.bind can itself throw if the include lacks its own children.
      RefreshListBinding binding_listLayout = RefreshListBinding.bind(listLayout);

      id = R.id.header_layout;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      HeaderBinding binding_headerLayout = HeaderBinding.bind(headerLayout);

      id = R.id.primary_frame;
      FrameLayout primaryFrame = ViewBindings.findChildViewById(rootView, id);
      if (primaryFrame == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      View footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }
      // This is the footer include; its children are checked by IncludedSummaryBinding.bind before
      // secondary_frame is looked up.
      IncludedSummaryBinding binding_footerLayout = IncludedSummaryBinding.bind(footerLayout);

      id = R.id.secondary_frame;
      FrameLayout secondaryFrame = ViewBindings.findChildViewById(rootView, id);
      if (secondaryFrame == null) {
        break missingId;
      }

      return new ComposeContainerBinding((LinearLayout) rootView, composeView, binding_listLayout,
          binding_headerLayout, primaryFrame, binding_footerLayout, secondaryFrame);
    }
    // id still holds the last value assigned, which is the id whose lookup failed. For example, if
    // header_layout is absent, the message carries the full resource name of header_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
