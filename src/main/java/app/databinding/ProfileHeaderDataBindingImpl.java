package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Concrete binding for the profile header, which declares no variables or expressions. The public
 * constructor maps the layout's views into a four-slot array, hands them to the base class, then
 * marks the binding dirty so one rebind pass runs. executeBindings only clears that dirty state.
 */
public class ProfileHeaderDataBindingImpl extends ProfileHeaderDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  // Maps child view ids to their slot in the bindings array.
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 1, 2 and 3 receive the avatar, title and subtitle; slot 0 is left for the root, which
    // the constructor casts to the container.
    sViewsWithIds.put(2131363241, 1);
    sViewsWithIds.put(2131363244, 2);
    sViewsWithIds.put(2131363243, 3);
  }

  /**
   * Starts with every bit set so the binding counts as pending before the constructor's
   * invalidateAll narrows it to a single bit.
   */
  private long mDirtyFlags = -1L;

  public ProfileHeaderDataBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ProfileHeaderDataBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        );
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // The lock keeps writes to mDirtyFlags consistent with the reads in hasPendingBindings and
    // executeBindings if they are called from different threads.
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  /**
   * This layout declares no variables, so every variable id is accepted.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange (int localFieldId, Object object, int fieldId) {
    // Nothing is observed, since the constructor passes zero local fields, so no field change ever
    // triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
