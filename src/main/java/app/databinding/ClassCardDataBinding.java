/*
 * Connects a ClassDetailStateHolder to a card: its state LiveData supplies an icon URL and a label
 * for the title, and a click on the button is forwarded to the holder's onClick. setViewModel,
 * invalidateAll and the LiveData observer record changes as bits in mDirtyFlags (0x1 state
 * emitted, 0x2 holder replaced, 0x4 full refresh), and each of them requests a rebind.
 * executeBindings then takes and clears those bits under the lock, re-reads the state, and reloads
 * the image and title. It attaches the click listener only on a full refresh.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.callback.ViewClickListener;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;
import com.mindbodyonline.pickaspot.ui.coil.CoilSvgKtxKt;

public class ClassCardDataBinding extends ClassCardBinding implements ViewClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The view with this ID has no binding tag, so mapBindings finds it by ID and stores it at
        // index 4, which the constructor passes on as the divider.
        sViewsWithIds.put(2131362299, 4);
    }

    /**
     * Starts with every bit set, but the constructor's invalidateAll immediately narrows it to
     * 0x4.
     */
    private long mDirtyFlags = -1;
    @Nullable
    private final View.OnClickListener mCallback2;

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    private final MaterialButton actionButton;

    public ClassCardDataBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 5 views into an array, by layout tag or through sViewsWithIds, and
        // the private constructor unpacks that array by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ClassCardDataBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed field slot, used for the state LiveData as slot 0 in
        // onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 1, (MaterialDivider) bindings[4], (ImageView) bindings[1], (TextView) bindings[2]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tags that mapBindings used to locate these views once the references are
        // held.
        this.rootLayout.setTag(null);
        this.actionButton = (MaterialButton) bindings[3];
        this.actionButton.setTag(null);
        this.icon.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Created once and reused; this binding is its ClickCallback with source id 1, and
        // executeBindings attaches it to actionButton.
        mCallback2 = new ViewClickListener(this, 1);
        // Forces the first executeBindings to do a complete bind, which includes attaching the
        // click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replacing any pending bits with 0x4 is enough, because 0x4 alone passes every
                // mask in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any change bit is waiting for executeBindings, which resets the flags to 0.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any other id, telling the caller this layout has no such variable; a
        // value of another type fails the cast with ClassCastException.
        boolean variableSet = true;
        // 14 is the id of the viewModel variable
        if (14 == variableId) {
            setViewModel((com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailStateHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailStateHolder ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 makes the next executeBindings read the state from the new holder and move
            // the LiveData observer to it.
            mDirtyFlags |= 0x2L;
        }
        // Notifies listeners of the bindable property, then schedules executeBindings instead of
        // binding right away.
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the state LiveData registered in executeBindings; any other slot is ignored
        // and returns false.
        switch (localFieldId) {
            case 0 :
                return onStateChanged((MutableLiveData<com.weldaza.fma.feature.home.presentation.VisitStateUi>) object, fieldId);
        }
        return false;
    }
    private boolean onStateChanged(MutableLiveData<com.weldaza.fma.feature.home.presentation.VisitStateUi> State, int fieldId) {
        // Only field id 0 counts as a change; returning true marks the binding dirty so that a
        // rebind follows.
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
        // Snapshot and clear under the lock, so a change flagged while binding runs stays set for
        // the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel.getState()
        LiveData<com.weldaza.fma.feature.home.presentation.VisitStateUi> viewModelState = null;
        // viewModel.getState().getValue()
        com.weldaza.fma.feature.home.presentation.VisitStateUi viewModelStateValue = null;
        // viewModel.getState().getValue().getLabel(getRoot().getContext())
        String viewModelStateValueGetLabelGetRootContext = null;
        com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailStateHolder viewModel = mViewModel;
        String title = null;
        // viewModel.getState().getValue().getIconUrl()
        String viewModelStateValueGetIconUrl = null;
        // viewModel.getState().getValue().getLabel(getRoot().getContext()) == null
        boolean viewModelStateValueGetLabelGetRootContextJavaLangObjectNull = false;

        // Mask 0x7 covers all three change bits, so any change rebuilds the values derived from
        // the state.
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getState()
                    viewModelState = viewModel.getState();
                }
                // Runs even when the holder is null. It moves the observer to the current
                // LiveData, or drops it when there is none, so emissions from a replaced holder
                // stop reaching this binding.
                updateLiveDataRegistration(0, viewModelState);

                if (viewModelState != null) {
                    // read viewModel.getState().getValue()
                    viewModelStateValue = viewModelState.getValue();
                }

                if (viewModelStateValue != null) {
                    // read viewModel.getState().getValue().getIconUrl()
                    viewModelStateValueGetIconUrl = viewModelStateValue.getIconUrl();
                    // read viewModel.getState().getValue().getLabel(getRoot().getContext())
                    viewModelStateValueGetLabelGetRootContext = viewModelStateValue.getLabel(getRoot().getContext());
                }


                // read viewModel.getState().getValue().getLabel(getRoot().getContext()) == null
                viewModelStateValueGetLabelGetRootContextJavaLangObjectNull = (viewModelStateValueGetLabelGetRootContext) == (null);
            if ((dirtyFlags & 0x7L) != 0) {
                if (viewModelStateValueGetLabelGetRootContextJavaLangObjectNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        // When the holder, its state or the state's value is null, the label stays null, so the
        // fallback below applies in those cases as well.
        if ((dirtyFlags & 0x7L) != 0) {
            // fall back to the default text when the state has no label
            if (viewModelStateValueGetLabelGetRootContextJavaLangObjectNull) { title = (getRoot().getContext().getString(2132017774)); }
            else { title = (viewModelStateValueGetLabelGetRootContext); }
        }
        // Only a full refresh attaches the listener. The click reads mViewModel when it happens,
        // so a new holder needs no new listener.
        if ((dirtyFlags & 0x4L) != 0) {

            this.actionButton.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // A null icon URL, as when there is no state value, is passed on unchanged, together
            // with a drawable resource resolved from the root's context.
            CoilSvgKtxKt.loadImage(this.icon, viewModelStateValueGetIconUrl, getRoot().getContext().getDrawable(2131231163));
            TextViewBindingAdapter.setText(this.title, title);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailStateHolder viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = false;



        // Despite its name, this flag is true when a holder is present, so a click before
        // setViewModel, or after the holder is set to null, does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onClick();
        }
    }
}
