/*
 * Holds typed references to fragment_home's views and its two bindable models. The setters are
 * abstract here, and the getters return the protected fields as stored. inflate is the only
 * factory: it inflates with no parent and builds databinding.FragmentHomeBinding with the default
 * binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weldaza.fma.R;
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel;
import com.weldaza.fma.feature.home.presentation.viewmodel.HomeViewModel;

/**
 * Data-binding base of the fragment_home layout (the Home tab); the subclass
 * (databinding.FragmentHomeBinding) binds mViewModel's title, refresh state and modules, and
 * mUserViewModel's user selector.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final LinearLayout layoutHeader;

  @NonNull
  public final TextView homeTitle;

  @NonNull
  public final TextView homeUserSelector;

  @NonNull
  public final LinearLayout headerMetrics;

  @NonNull
  public final ImageButton btnChat;

  @NonNull
  public final ComposeView cvQuickAccess;

  /**
   * shimmerLayout is itself a binding of an included layout, so its views are reached through that
   * object and not as fields here.
   */
  @NonNull
  public final ContentBaseBinding shimmerLayout;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final View snackbarAnchor;

  @Bindable
  protected HomeViewModel mViewModel;

  @Bindable
  protected UserViewModel mUserViewModel;

  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoordinatorLayout coordinatorLayout, SwipeRefreshLayout swipeRefreshLayout,
      NestedScrollView nestedScrollView, LinearLayout layoutHeader, TextView homeTitle,
      TextView homeUserSelector, LinearLayout headerMetrics, ImageButton btnChat, ComposeView cvQuickAccess,
      ContentBaseBinding shimmerLayout, RecyclerView rvList, View snackbarAnchor) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coordinatorLayout = coordinatorLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.nestedScrollView = nestedScrollView;
    this.layoutHeader = layoutHeader;
    this.homeTitle = homeTitle;
    this.homeUserSelector = homeUserSelector;
    this.headerMetrics = headerMetrics;
    this.btnChat = btnChat;
    this.cvQuickAccess = cvQuickAccess;
    this.shimmerLayout = shimmerLayout;
    this.rvList = rvList;
    this.snackbarAnchor = snackbarAnchor;
  }

  /**
   * Abstract here; the databinding.FragmentHomeBinding built by inflate supplies how a model is
   * stored and rebound.
   */
  public abstract void setViewModel(@Nullable HomeViewModel viewModel);

  public abstract void setUserViewModel(@Nullable UserViewModel userViewModel);

  /**
   * Returns the last stored model unchanged, or null before one is set.
   */
  @Nullable
  public HomeViewModel getViewModel() {
    return mViewModel;
  }

  @Nullable
  public UserViewModel getUserViewModel() {
    return mUserViewModel;
  }

  /** Inflates fragment_home without a parent and binds it. */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_* attributes are not applied and the view is not
    // attached; the caller must add getRoot() to a container.
    View root = inflater.inflate(R.layout.fragment_home, null, false);
    // DataBindingUtil.getDefaultComponent() returns the binding component set app-wide, or null if
    // none was set, and that value is passed straight to the subclass.
    return new databinding.FragmentHomeBinding(DataBindingUtil.getDefaultComponent(), root);
  }
}
