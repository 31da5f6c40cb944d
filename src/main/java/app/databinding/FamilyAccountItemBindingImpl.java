/*
 * Implements the family account item binding. The constructor maps the four tagged views; each
 * model change then sets dirty bits and requests a rebind, and executeBindings later reads the
 * model and pushes its values into the views. mDirtyFlags is shared between the setters and
 * executeBindings and guarded by synchronized(this). The accessibility text is applied only on a
 * full rebind, while the model-driven views refresh whenever either bit is set.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FamilyAccountItemBindingImpl extends FamilyAccountItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    // 0x1: view model changed; 0x2: full rebind requested
    private long mDirtyFlags = -1L;

    public FamilyAccountItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a four-slot array from the views' binding
        // tags; sIncludes and sViewsWithIds are both null, so only tagged views fill the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FamilyAccountItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is avatarImage, slot 2 nameText and slot 1 initialsImage. localFieldCount 0 means
        // no observable fields are tracked, which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the tags removes the binding markers mapBindings used; setRootTag then stores
        // this binding on the root so it can be retrieved from the view later.
        this.mboundView0.setTag(null);
        this.avatarImage.setTag(null);
        this.nameText.setTag(null);
        this.initialsImage.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings also applies the accessibility info.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed: a full rebind already covers the model views, since
                // executeBindings tests 0x2 inside its 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 12 is the same variable id the setter passes to notifyPropertyChanged. Any other id
        // returns false, and a value of the wrong type throws ClassCastException on the cast.
        if (12 == variableId) {
            setFamilyAccountViewModel((com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFamilyAccountViewModel(@Nullable com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState FamilyAccountViewModel) {
        this.mFamilyAccountViewModel = FamilyAccountViewModel;
        synchronized(this) {
            // Setting only 0x1 means the next rebind refreshes the three model-driven views but
            // skips the accessibility call.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock lets a setter that runs during binding
            // set fresh bits and schedule another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String familyAccountViewModelInitials = null;
        boolean familyAccountViewModelIsSelected = false;
        java.lang.String familyAccountViewModelProfileImageUrl = null;
        java.lang.String familyAccountViewModelFullName = null;
        com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState FamilyAccountViewModel = mFamilyAccountViewModel;

        // With a null model the four locals keep their defaults, so the views are cleared: empty
        // name, no image url or initials, and not selected.
        if ((dirtyFlags & 0x3L) != 0) {



                if (FamilyAccountViewModel != null) {
                    // read FamilyAccountViewModel.initials
                    familyAccountViewModelInitials = FamilyAccountViewModel.getInitials();
                    // read FamilyAccountViewModel.isSelected
                    familyAccountViewModelIsSelected = FamilyAccountViewModel.isSelected();
                    // read FamilyAccountViewModel.profileImageUrl
                    familyAccountViewModelProfileImageUrl = FamilyAccountViewModel.getProfileImageUrl();
                    // read FamilyAccountViewModel.fullName
                    familyAccountViewModelFullName = FamilyAccountViewModel.getFullName();
                }
        }
        // Example: right after construction the flags are 0x2, so this block and the one below
        // both run; after setFamilyAccountViewModel alone they are 0x1, and only the block below
        // runs.
        if ((dirtyFlags & 0x2L) != 0) {

            adapters.BindingAdapters.setAccessibilityInfo(this.mboundView0, this.mboundView0.getResources().getString(2132018300), this.mboundView0.getResources().getString(2132017217), null);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            adapters.BindingAdapters.setSelectedState(this.avatarImage, familyAccountViewModelIsSelected);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, familyAccountViewModelFullName);
            com.weldaza.fma.imaging.ImageLoader2.loadImage(this.initialsImage, familyAccountViewModelProfileImageUrl, familyAccountViewModelInitials, "profileInitials", null, null);
        }
    }
}
