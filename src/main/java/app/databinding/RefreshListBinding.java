/*
 * Resolves, in order, the list, the scroll view and the empty-state include, wrapping the include
 * in EmptyStateBinding, and then uses the SwipeRefreshLayout root itself as swipeRefresh. The
 * class offers only bind; ComposeContainerBinding.bind calls it for its list_layout include. Any
 * missing id ends in a NullPointerException that names that id.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.fma.R;

/**
 * Binding for SwipeRefresh layout with a list and an empty state
 */
public final class RefreshListBinding implements ViewBinding {
  /**
   * The same object as swipeRefresh, because bind passes the cast root for both.
   */
  @NonNull
  private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final EmptyStateBinding emptyStateBinding;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;

  private RefreshListBinding(@NonNull
      androidx.swiperefreshlayout.widget.SwipeRefreshLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull NestedScrollView scrollView,
      @NonNull EmptyStateBinding emptyStateBinding,
      @NonNull androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.emptyStateBinding = emptyStateBinding;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public androidx.swiperefreshlayout.widget.SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * The lookup order sets which id is reported when several are missing: list is checked first,
   * then scroll, then empty.
   */
  @NonNull
  public static RefreshListBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.empty;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // EmptyStateBinding.bind checks the include's own children and can throw before this
      // method's error path is reached.
      EmptyStateBinding emptyStateBinding = EmptyStateBinding.bind(emptyView);

      // The root is cast again without a check, so a root that is not a SwipeRefreshLayout throws
      // ClassCastException here.
      androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) rootView;

      return new RefreshListBinding((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) rootView, recyclerView, scrollView, emptyStateBinding, swipeRefresh);
    }
    // id holds the id of the failed lookup, for example the scroll id when the list was found but
    // the scroll view was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
