/*
 * Binds the home screen from two view models. Each pass reads the home model's modules, refresh
 * flag and title, and the user model's selected user and selection flag, and registers each
 * LiveData under its local field so that a change asks for another pass. Bits in mDirtyFlags,
 * guarded by this object's lock, record what changed, but every pass reads and rebinds everything.
 */
package databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import com.weldaza.fma.R;
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState;
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel;
import com.weldaza.fma.feature.home.presentation.viewmodel.HomeViewModel;

/**
 * The binding of fragment_home: the header shows the studio's name and, when there are users to choose
 * from, the selected user's name, which opens the user selection; the placeholders show while the
 * modules load and none are shown yet, and the list's adapter gets the modules.
 */
public class FragmentHomeBinding extends app.databinding.FragmentHomeBinding {

  // Local fields: 0 the modules, 1 the refreshing flag, 2 the screen title, 3 the selected user,
  // 4 whether a user can be chosen.
  private static final int FIELD_MODULES = 0;
  /**
   * The field ids double as shifts into mDirtyFlags; the localFieldCount of 5 passed to the super
   * constructor must cover ids 0 to 4.
   */
  private static final int FIELD_REFRESHING = 1;
  private static final int FIELD_TITLE = 2;
  private static final int FIELD_USER = 3;
  private static final int FIELD_USER_SELECTION = 4;

  // Bit 0: a view model changed, bits 1-5: one of the local fields changed.
  private long mDirtyFlags = -1L;

  /**
   * The view arguments follow the base constructor's parameter order; the shimmer include gets its
   * own binding, and any missing id throws during construction.
   */
  public FragmentHomeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 5,
        (CoordinatorLayout) root,
        (SwipeRefreshLayout) ViewCompat.requireViewById(root, R.id.swipe_refresh_layout),
        (NestedScrollView) ViewCompat.requireViewById(root, R.id.nested_scroll_view),
        (LinearLayout) ViewCompat.requireViewById(root, R.id.layout_header),
        (TextView) ViewCompat.requireViewById(root, R.id.home_title),
        (TextView) ViewCompat.requireViewById(root, R.id.home_user_selector),
        (LinearLayout) ViewCompat.requireViewById(root, R.id.header_metrics),
        (ImageButton) ViewCompat.requireViewById(root, R.id.btn_chat),
        (ComposeView) ViewCompat.requireViewById(root, R.id.cv_quick_access),
        new ViewFragmentHomeShimmerBinding(bindingComponent, ViewCompat.requireViewById(root, R.id.shimmer_layout)),
        (RecyclerView) ViewCompat.requireViewById(root, R.id.rv_list),
        ViewCompat.requireViewById(root, R.id.snackbar_anchor));
    // Tags the root with this binding so that DataBindingUtil.getBinding on the root returns it.
    setRootTag(root);
    // Marks all six bits so the first pass binds even before any view model is set; that pass
    // clears the title text and hides the selector.
    invalidateAll();
  }

  @Override
  public void setViewModel(@Nullable HomeViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Override
  public void setUserViewModel(@Nullable UserViewModel userViewModel) {
    this.mUserViewModel = userViewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Matches by type and ignores variableId; a null variable matches neither branch and returns
    // false, so clearing a model has to go through the typed setters.
    if (variable instanceof HomeViewModel) {
      setViewModel((HomeViewModel) variable);
      return true;
    }
    if (variable instanceof UserViewModel) {
      setUserViewModel((UserViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x3F sets bit 0 and bits 1 to 5, one bit per local field.
      mDirtyFlags = 0x3FL;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
    synchronized (this) {
      // Field ids map to bits 1 to 5: a title change, field 2, sets 0x2 << 2 = 0x8, which is bit
      // 3. Returning true asks for a rebind.
      mDirtyFlags |= 0x2L << localFieldId;
    }
    return true;
  }

  @Override
  @SuppressWarnings("unchecked")
  protected void executeBindings() {
    synchronized (this) {
      // Cleared before the values are read, so a change during the pass sets a bit again and
      // schedules one more pass.
      mDirtyFlags = 0;
    }
    HomeViewModel viewModel = mViewModel;
    List<ViewModel> modules = null;
    Boolean refreshing = null;
    String title = null;
    if (viewModel != null) {
      LiveData<List<ViewModel>> modulesData = viewModel.getModules();
      // Registering a new LiveData under an id drops the old one, so swapping view models stops
      // the observing of the previous model's data.
      updateLiveDataRegistration(FIELD_MODULES, modulesData);
      modules = modulesData.getValue();
      LiveData<Boolean> refreshingData = viewModel.getIsRefreshing();
      updateLiveDataRegistration(FIELD_REFRESHING, refreshingData);
      refreshing = refreshingData.getValue();
      LiveData<String> titleData = viewModel.getScreenTitle();
      updateLiveDataRegistration(FIELD_TITLE, titleData);
      title = titleData.getValue();
    }
    homeTitle.setText(title);
    UserViewModel userViewModel = mUserViewModel;
    UserIdentityState user = null;
    boolean userSelection = false;
    if (userViewModel != null) {
      LiveData<UserIdentityState> userData = userViewModel.getUserState();
      updateLiveDataRegistration(FIELD_USER, userData);
      user = userData.getValue();
      LiveData<Boolean> selectionData = userViewModel.getUserSelectionEnabled();
      updateLiveDataRegistration(FIELD_USER_SELECTION, selectionData);
      userSelection = Boolean.TRUE.equals(selectionData.getValue());
    }
    homeUserSelector.setText(user == null ? null : user.getFullName());
    homeUserSelector.setVisibility(userSelection ? View.VISIBLE : View.GONE);
    // The listener captures this pass's user model; when there is none, the click listener is
    // removed.
    homeUserSelector.setOnClickListener(userViewModel == null ? null : v -> userViewModel.onUserSelectorClicked());
    // Only a ListAdapter receives the modules; with no adapter or another kind, the list is left
    // as it is.
    RecyclerView.Adapter<?> adapter = rvList.getAdapter();
    if (adapter instanceof ListAdapter) {
      ((ListAdapter<ViewModel, ?>) adapter).submitList(modules);
    }
    // The placeholders stand in for the list only while loading with nothing to show yet.
    boolean loading = Boolean.TRUE.equals(refreshing) && (modules == null || modules.isEmpty());
    // For example, refreshing true with no modules shows the placeholders and hides the list;
    // refreshing true with three modules, or refreshing null, shows the list.
    shimmerLayout.getRoot().setVisibility(loading ? View.VISIBLE : View.GONE);
    rvList.setVisibility(loading ? View.GONE : View.VISIBLE);
  }
}
