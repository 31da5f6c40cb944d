/*
 * Binds a SwipeRefreshLayout root that holds a scroll view, an empty-state include and a
 * RecyclerView with id recycler_view. The class offers only bind, which looks up the scroll view,
 * the empty include and the recycler in that order and wraps the include in EmptyStateBinding. The
 * root itself serves as refreshLayout, and any missing id ends in a NullPointerException that
 * names it.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.fma.R;

public final class ScrollableListBinding implements ViewBinding {
  /**
   * The same object as refreshLayout, because bind passes the cast root for both.
   */
  @NonNull
  private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout rootView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final EmptyStateBinding emptyStateBinding;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

  private ScrollableListBinding(@NonNull
      androidx.swiperefreshlayout.widget.SwipeRefreshLayout rootView,
      @NonNull NestedScrollView scrollView, @NonNull EmptyStateBinding emptyStateBinding,
      @NonNull RecyclerView recyclerView,
      @NonNull androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.emptyStateBinding = emptyStateBinding;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public androidx.swiperefreshlayout.widget.SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * The lookup order sets which id is reported first: scroll, then empty, then recycler_view.
   */
  @NonNull
  public static ScrollableListBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported.
    int id;
    missingId: {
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
      // EmptyStateBinding.bind may throw for missing children of the include before recycler_view
      // is checked.
      EmptyStateBinding emptyStateBinding = EmptyStateBinding.bind(emptyView);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Cast without a check, so a root of any other type throws ClassCastException.
      androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) rootView;

      return new ScrollableListBinding((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) rootView, scrollView, emptyStateBinding, recyclerView, refreshLayout);
    }
    // id holds the id of the failed lookup, for example recycler_view when the scroll view and the
    // empty include were both found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
