/*
 * Binds a tabbed pager layout to typed fields. bind finds each required child in order and binds
 * the included header through EmptyStateBinding.bind. It then either builds the holder or throws,
 * naming the first id it cannot find. The holder only stores references; nothing here connects
 * tabLayout to viewPager.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.weldaza.fma.R;

public final class TabbedPagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView composeView;

  /**
   * Binding of the included header layout rather than its root view; the header's own views are
   * reached through this object.
   */
  @NonNull
  public final EmptyStateBinding includedHeader;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final View subscriptionsDividerView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Parameters arrive in the same order as bind resolves them, and each is stored once, with no
   * aliases.
   */
  private TabbedPagerBinding(@NonNull LinearLayout rootView, @NonNull ComposeView composeView,
      @NonNull EmptyStateBinding includedHeader,
      @NonNull LinearProgressIndicator progressIndicator,
      @NonNull View subscriptionsDividerView, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.includedHeader = includedHeader;
    this.progressIndicator = progressIndicator;
    this.subscriptionsDividerView = subscriptionsDividerView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabbedPagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cv_entitlement_banner;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // Found as a plain View first, so a missing include root is reported as included_header
      // before EmptyStateBinding.bind runs.
      id = R.id.included_header;
      View includedHeader = ViewBindings.findChildViewById(rootView, id);
      if (includedHeader == null) {
        break missingId;
      }
      EmptyStateBinding binding_includedHeader = EmptyStateBinding.bind(includedHeader);

      id = R.id.progress_indicator;
      LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.subscriptions_divider_view;
      View subscriptionsDividerView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionsDividerView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new TabbedPagerBinding((LinearLayout) rootView, composeView, binding_includedHeader,
          progressIndicator, subscriptionsDividerView, tabLayout, viewPager);
    }
    // getResourceName turns the int id into its full name for the message. For example, if every
    // other lookup succeeds but view_pager is missing, the message ends in id/view_pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
