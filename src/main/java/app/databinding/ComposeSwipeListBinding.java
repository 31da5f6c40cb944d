/*
 * Inflates or binds a ConstraintLayout screen with a SwipeRefreshLayout, a RecyclerView, three
 * ComposeViews and an included ProgressFrameBinding. Both inflate overloads end in bind, which
 * resolves each child by ID in a fixed order and throws a NullPointerException naming the first
 * missing one. Two of the lookups use the platform IDs android.R.id.empty and android.R.id.list
 * instead of app IDs.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ComposeSwipeListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView emptyCompose;

  @NonNull
  public final ComposeView footerCompose;

  @NonNull
  public final ComposeView headerCompose;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final ProgressFrameBinding contentBinding;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private ComposeSwipeListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView emptyCompose, @NonNull ComposeView footerCompose,
      @NonNull ComposeView headerCompose, @NonNull RecyclerView itemList,
      @NonNull ProgressFrameBinding contentBinding,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.emptyCompose = emptyCompose;
    this.footerCompose = footerCompose;
    this.headerCompose = headerCompose;
    this.itemList = itemList;
    this.contentBinding = contentBinding;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposeSwipeListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until it is
    // added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComposeSwipeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so that its LayoutParams are generated for the root, but attaching is
    // always left to the explicit addView below.
    View root = inflater.inflate(2131558529, parent, false);
    // attachToParent set to true needs a non-null parent; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposeSwipeListBinding bind(@NonNull View rootView) {
    // After a break, id still holds the failed lookup's ID, so the message names that view.
    int id;
    missingId: {
      id = 2131362180;
      ComposeView emptyCompose = ViewBindings.findChildViewById(rootView, id);
      if (emptyCompose == null) {
        break missingId;
      }

      // The view stored as footerCompose is the one with the platform empty ID.
      id = android.R.id.empty;
      ComposeView footerCompose = ViewBindings.findChildViewById(rootView, id);
      if (footerCompose == null) {
        break missingId;
      }

      id = 2131362593;
      ComposeView headerCompose = ViewBindings.findChildViewById(rootView, id);
      if (headerCompose == null) {
        break missingId;
      }

      // itemList is the RecyclerView with the platform list ID.
      id = android.R.id.list;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = 2131362664;
      // Found as a plain View and wrapped by ProgressFrameBinding.bind before the search moves on.
      View contentBinding = ViewBindings.findChildViewById(rootView, id);
      if (contentBinding == null) {
        break missingId;
      }
      ProgressFrameBinding binding_contentBinding = ProgressFrameBinding.bind(contentBinding);

      id = 2131363248;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root cast happens only after every child is found; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ComposeSwipeListBinding((ConstraintLayout) rootView, emptyCompose, footerCompose,
          headerCompose, itemList, binding_contentBinding, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
