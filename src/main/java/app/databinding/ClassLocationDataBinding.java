/*
 * Writes the value of a ClassLocationViewModel's locationAddress LiveData into the locationAddress
 * text view and refreshes it whenever that LiveData emits. setViewModel, invalidateAll and the
 * LiveData observer set bits 0x2, 0x4 and 0x1 in mDirtyFlags and request a rebind. executeBindings
 * takes and clears those bits, re-registers the observer on the current LiveData and writes its
 * value.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.weldaza.fma.feature.book.presentation.viewmodel.ClassLocationViewModel;

public class ClassLocationDataBinding extends IncludedIdLocationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The view with this ID has no binding tag, so mapBindings finds it by ID and stores it at
        // index 2.
        sViewsWithIds.put(2131362668, 2);
    }

    private long mDirtyFlags = -1;
    @NonNull
    private final ConstraintLayout rootLayout;


    public ClassLocationDataBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers 3 views: the root at index 0 and two text views at indices 1 and 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ClassLocationDataBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves a single observed field slot, which holds the address LiveData.
        super(bindingComponent, root, 1, (TextView) bindings[2], (TextView) bindings[1]);
        this.locationAddress.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0x4 so the first executeBindings writes the address even before a view model is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 passes the 0x7 mask in executeBindings, so this alone forces a full rebind.
                mDirtyFlags = 0x4L;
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
        // Only id 14 is accepted; other ids return false, and a value that is not a
        // ClassLocationViewModel fails the cast.
        boolean variableSet = true;
        // 14 is the id of the viewModel variable
        if (14 == variableId) {
            setViewModel((ClassLocationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ClassLocationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 marks the view model as replaced, so the next pass reads locationAddress
            // from the new one.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onTextChanged((LiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onTextChanged(LiveData<String> Text, int fieldId) {
        // Any field id other than 0 is ignored and sets no bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing together under the lock keeps a change that arrives mid-bind for
        // the following pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LiveData<String> viewModelLocationAddress = null;
        String viewModelLocationAddressGetValue = null;
        ClassLocationViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.locationAddress
                    viewModelLocationAddress = viewModel.getLocationAddress();
                }
                // Registers the observer on the current LiveData, or removes it when the view
                // model or its LiveData is null, so a previous view model's emissions no longer
                // reach onTextChanged.
                updateLiveDataRegistration(0, viewModelLocationAddress);


                if (viewModelLocationAddress != null) {
                    // read viewModel.locationAddress.getValue()
                    viewModelLocationAddressGetValue = viewModelLocationAddress.getValue();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Null is passed on when there is no view model or the LiveData holds no value yet.
            TextViewBindingAdapter.setText(this.locationAddress, viewModelLocationAddressGetValue);
        }
    }
}
