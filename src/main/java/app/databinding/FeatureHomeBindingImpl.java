/*
 * Concrete home binding that maps the inflated tree into view slots, sends the action button's
 * clicks to the current view model and tracks pending work in a dirty-bit mask. setViewModel and
 * invalidateAll set bits and request a rebind. executeBindings then clears the mask under the lock
 * and attaches the click listener when bit 1 was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import callback.ClickCallback;
import com.weldaza.fma.feature.home.presentation.viewmodel.NoUpcomingVisitViewModel;

public class FeatureHomeBindingImpl extends FeatureHomeBinding implements ClickCallback.Listener {
  @Nullable
  private static final IncludedLayouts includedLayouts = null;

  /**
   * Maps two view ids to slots 2 and 3, which the constructor reads as subtitleText and titleText.
   */
  @Nullable
  private static final SparseIntArray viewIdMap = new SparseIntArray();
  static {
    viewIdMap.put(2131362818, 2);
    viewIdMap.put(2131362359, 3);
  }

  @Nullable
  private final View.OnClickListener mCallback;

  // Bit 0: view model changed, bit 1: click listener needs binding.
  private long mDirtyFlags = -1L;

  public FeatureHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
  }

  private FeatureHomeBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.TextView) bindings[3]
        , (android.widget.Button) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    // Clears the tags mapBindings read to fill slots, and setRootTag links this binding to its
    // root view.
    this.list.setTag(null);
    this.actionButton.setTag(null);
    setRootTag(root);
    mCallback = new ClickCallback(this, 1);
    // Leaves only bit 1 set, so the first executeBindings attaches the click listener.
    invalidateAll();
  }

  @Override
  @SuppressWarnings("ConstantConditions")
  public final void onClick(int sourceId, View callbackArg_0) {
    // The model is read at click time, so a model set later takes effect without rebinding; with
    // none set the click is ignored.
    NoUpcomingVisitViewModel viewModel_ = mViewModel;
    if (viewModel_ != null) {
      viewModel_.onActionClick();
    }
  }

  @Override
  @SuppressWarnings("ConstantConditions")
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    // Bit 0 from setViewModel needs no work here because onClick reads mViewModel directly.
    if ((dirtyFlags & 0x2L) != 0) {
      this.actionButton.setOnClickListener(mCallback);
    }

  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only id 14 is taken, and any other id returns false.
    if (14 == variableId) {
      setViewModel((NoUpcomingVisitViewModel) variable);
    }
    else  {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable NoUpcomingVisitViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
    return false;
  }
}
