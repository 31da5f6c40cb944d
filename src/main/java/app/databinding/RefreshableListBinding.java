/*
 * Binds a list screen layout to typed fields. bind looks up each required child in a fixed order
 * and binds the two included layouts through their own bind methods. It then builds the holder, or
 * throws for the first id it cannot find. Two views are reachable under two names each,
 * recyclerView with categoryList and overlayFrame with loggedInState, because the constructor
 * stores the same argument twice.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.weldaza.fma.R;

public final class RefreshableListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ComposeView emptyStateView;

  @NonNull
  public final ComposeView loadingView;

  @NonNull
  public final FrameLayout overlayFrame;

  /**
   * Binding of an included layout, created by BasePresenter.bind on the included root, not a plain
   * view.
   */
  @NonNull
  public final BasePresenter includedToolbar;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  // The buy categories screen reads the list, its frame and the views around them by these names.
  @NonNull
  public final ComposeView toolbar;

  @NonNull
  public final RecyclerView categoryList;

  @NonNull
  public final ComposeView emptyLayout;

  @NonNull
  public final FrameLayout loggedInState;

  @NonNull
  public final BuyLoggedOutStateBinding loggedOutState;

  /**
   * There are no separate parameters for categoryList or loggedInState; they are filled from
   * recyclerView and overlayFrame, so code using either name sees one object.
   */
  private RefreshableListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull ComposeView emptyStateView,
      @NonNull ComposeView loadingView, @NonNull FrameLayout overlayFrame,
      @NonNull BasePresenter includedToolbar, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull ComposeView toolbar, @NonNull ComposeView emptyLayout,
      @NonNull BuyLoggedOutStateBinding loggedOutState) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.emptyStateView = emptyStateView;
    this.loadingView = loadingView;
    this.overlayFrame = overlayFrame;
    this.includedToolbar = includedToolbar;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.categoryList = recyclerView;
    this.emptyLayout = emptyLayout;
    this.loggedInState = overlayFrame;
    this.loggedOutState = loggedOutState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshableListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.cv_entitlement_banner;
      ComposeView emptyStateView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateView == null) {
        break missingId;
      }

      id = R.id.cv_loading_state;
      ComposeView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.overlay_frame;
      FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, id);
      if (overlayFrame == null) {
        break missingId;
      }

      id = R.id.included_toolbar;
      // Looked up as a plain View and then bound, so only the include's own root is checked here;
      // its children are resolved by BasePresenter.bind.
      View includedToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includedToolbar == null) {
        break missingId;
      }
      BasePresenter binding_includedToolbar = BasePresenter.bind(includedToolbar);

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.buy_toolbar;
      ComposeView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      ComposeView emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.logged_out_state;
      View loggedOutState = ViewBindings.findChildViewById(rootView, id);
      if (loggedOutState == null) {
        break missingId;
      }
      // The logged-out include is handled the same way: BuyLoggedOutStateBinding.bind resolves it
      // after its root is found.
      BuyLoggedOutStateBinding binding_loggedOutState = BuyLoggedOutStateBinding.bind(loggedOutState);

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new RefreshableListBinding((LinearLayout) rootView, recyclerView, emptyStateView,
          loadingView, overlayFrame, binding_includedToolbar, swipeRefresh, toolbar, emptyLayout,
          binding_loggedOutState);
    }
    // Example: if list exists but cv_loading_state does not, id holds cv_loading_state here and
    // the exception message names it, even when later views are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
