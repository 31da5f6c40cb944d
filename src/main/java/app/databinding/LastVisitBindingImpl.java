/*
 * Data-binding implementation that renders a view model's last-visit card: title, subtitle,
 * rating, avatar, icon, status text and two buttons. Each LiveData read from the view model has a
 * local field id from 0 to 8 and a dirty bit with the same number. onFieldChange sets that bit,
 * setViewModel sets bit 9 and invalidateAll sets bit 10, and each of these leads to a rebind that
 * runs executeBindings. executeBindings snapshots and clears the dirty mask under the lock,
 * re-reads and re-registers only the LiveData whose bits are set, then pushes the values into the
 * views. Button clicks arrive as onClick with source ids 1 and 2 and are forwarded to the view
 * model.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.RatingBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.weldaza.fma.BR;
import com.weldaza.fma.R;
import com.weldaza.fma.feature.home.presentation.LastVisitState;
import com.weldaza.fma.feature.home.presentation.VisitStateUi;
import com.weldaza.fma.feature.home.presentation.viewmodel.LastVisitViewModel;
import com.weldaza.fma.imaging.ImageLoader2;
import com.mindbodyonline.pickaspot.ui.coil.CoilSvgKtxKt;

import adapters.BindingAdapters;
import callback.ViewClickListener;

public class LastVisitBindingImpl extends LastVisitBaseBinding implements ViewClickListener.ClickCallback {

    /**
     * null means this layout maps no included layouts into the bindings array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views that have ids but no binding expressions, so that mapBindings still places them
     * in the array: last_visit_info goes to slot 9 and last_visit_container to slot 10.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.last_visit_info, 9);
        sViewsWithIds.put(R.id.last_visit_container, 10);
    }
    /**
     * Root LinearLayout, taken from slot 0 of the bindings array.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Created in the constructor with source id 1 and attached to actionButton during the initial
     * binding pass.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    /**
     * Created with source id 2 and attached to secondaryButton during the initial binding pass.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    // Source id 1 is the action button, source id 2 the secondary button.
    @Override
    public void onClick(int sourceId , android.view.View callbackArg_0) {
        // The view model is copied into a local and null-checked, so a click that comes before
        // setViewModel, or after it was set to null, does nothing.
        switch(sourceId) {
            case 1: {
                com.weldaza.fma.feature.home.presentation.viewmodel.LastVisitViewModel viewmodel = viewModel;
                boolean viewmodelJavaLangObjectNull = false;

                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {
                    viewmodel.onActionButtonClick();
                }
                break;
            }
            case 2: {
                com.weldaza.fma.feature.home.presentation.viewmodel.LastVisitViewModel viewmodel = viewModel;
                boolean viewmodelJavaLangObjectNull = false;

                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {
                    viewmodel.onSecondaryButtonClick();
                }
                break;
            }
        }
    }

    /**
     * mapBindings walks the root and fills an 11-slot array (indices 0 to 10) with tagged views
     * and with the two ids from sViewsWithIds.
     */
    public LastVisitBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private LastVisitBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 is the local field count and matches the nine LiveData field ids 0 to 8. The array
        // slots are passed in the order the base binding's constructor declares its views.
        super(bindingComponent, root, 9
            , (android.widget.Button) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RatingBar) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.Button) bindings[8]
            );
        // Clears the layout tags that mapBindings used to locate each bound view.
        this.actionButton.setTag(null);
        this.titleTextView.setTag(null);
        this.subtitleTextView.setTag(null);
        this.ratingBar.setTag(null);
        this.iconImageView.setTag(null);
        this.statusTextView.setTag(null);
        this.avatarImageView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.secondaryButton.setTag(null);
        // Associates this binding with the root view so that the binding can be found from the
        // view later.
        setRootTag(root);
        mCallback5 = new ViewClickListener(this, 1);
        mCallback6 = new ViewClickListener(this, 2);
        // Sets bit 10 so that the first executeBindings evaluates every expression and attaches
        // the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed. Every block in executeBindings tests a mask that
                // contains 0x400 (for example 0x601), so bit 10 alone re-evaluates everything.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only the dirty mask is checked, because this binding has no child bindings to ask.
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
        // Id 14 is the viewModel variable, the same id that setViewModel notifies. Any other id
        // returns false to signal that this layout does not declare that variable.
        if (14 == variableId) {
            setViewModel((com.weldaza.fma.feature.home.presentation.viewmodel.LastVisitViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.weldaza.fma.feature.home.presentation.viewmodel.LastVisitViewModel ViewModel) {
        // Bit 9 makes every view-model block re-run, which also moves each LiveData registration
        // to the new model's LiveData.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    /**
     * Dispatches on the local field id that was passed to updateLiveDataRegistration. A true
     * result tells the base class that the binding is now dirty; unknown ids return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIsVisible((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVisitInfo((androidx.lifecycle.LiveData<com.weldaza.fma.feature.home.presentation.LastVisitState>) object, fieldId);
            case 3 :
                return onChangeHeader((androidx.lifecycle.LiveData<com.weldaza.fma.feature.home.presentation.VisitStateUi.VisitStateItem>) object, fieldId);
            case 4 :
                return onChangeIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeVisitCount((androidx.lifecycle.MediatorLiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeIsExpanded((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeIsSelected((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeIsActive((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Field 0 sets bit 0 (0x1). Each handler below follows the same pattern, setting bit n for
     * field n; for example, field 7 sets 0x80 and field 8 sets 0x100. A handler marks its bit only
     * when fieldId is BR._all, which is the id used for LiveData value changes.
     */
    private boolean onChangeIsVisible(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ViewModelIsVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeName(androidx.lifecycle.LiveData<java.lang.String> ViewModelName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVisitInfo(androidx.lifecycle.LiveData<com.weldaza.fma.feature.home.presentation.LastVisitState> ViewModelVisitInfo, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeader(androidx.lifecycle.LiveData<com.weldaza.fma.feature.home.presentation.VisitStateUi.VisitStateItem> ViewModelHeader, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVisitCount(androidx.lifecycle.MediatorLiveData<java.lang.Integer> ViewModelVisitCount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsExpanded(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsExpanded, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsSelected(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsSelected, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsActive(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsActive, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is read and cleared under the same lock. Changes that arrive during this
            // pass therefore set fresh bits and schedule another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The locals start as null or 0, so a missing view model or an empty LiveData binds null
        // text, rating 0, visibility 0 and null visibility flags.
        LastVisitViewModel viewModel = this.viewModel;
        java.lang.Boolean viewModelRatingVisibleValue = null;
        java.lang.String viewModelIconUrlValue = null;
        java.lang.String lastVisitTitle = null;
        java.lang.String lastVisitSubtitle = null;
        int lastVisitRating = 0;
        java.lang.String actionButtonText = null;
        java.lang.String statusText = null;
        java.lang.Boolean viewModelStatusVisibleValue = null;
        java.lang.Boolean viewModelAvatarVisibleValue = null;
        java.lang.Boolean viewModelIconVisibleValue = null;
        int actionButtonVisibility = 0;
        java.lang.String lastVisitImageUrl = null;
        java.lang.Boolean viewModelSecondaryButtonVisibleValue = null;

        // 0x7ff covers bits 0 to 10; bits 11 and 12 are set only inside this method.
        if ((dirtyFlags & 0x7ffL) != 0) {

                // Each block tests its own bit together with 0x600. For example, 0x601 runs when
                // ratingVisible changed, when the view model was replaced, or on the initial pass.
                if ((dirtyFlags & 0x601L) != 0) {
                        LiveData<java.lang.Boolean> viewModelRatingVisible = null;
                        if (viewModel != null) {
                            viewModelRatingVisible = viewModel.getRatingVisible();
                        }
                        // Moves the observer for field 0 to the current LiveData, or drops it when
                        // that LiveData is null, so that later value changes reach onFieldChange
                        // with id 0.
                        updateLiveDataRegistration(0, viewModelRatingVisible);

                        if (viewModelRatingVisible != null) {
                            viewModelRatingVisibleValue = viewModelRatingVisible.getValue();
                        }
                    }
                if ((dirtyFlags & 0x602L) != 0) {
                        LiveData<java.lang.String> viewModelIconUrl = null;
                        if (viewModel != null) {
                            viewModelIconUrl = viewModel.getIconUrl();
                        }
                        updateLiveDataRegistration(1, viewModelIconUrl);

                        if (viewModelIconUrl != null) {
                            viewModelIconUrlValue = viewModelIconUrl.getValue();
                        }
                    }
                if ((dirtyFlags & 0x604L) != 0) {
                        LiveData<LastVisitState> viewModelLastVisit = null;
                        LastVisitState lastVisit = null;
                        java.lang.Integer lastVisitRatingValue = null;
                        java.lang.Long lastVisitReviewId = null;
                        if (viewModel != null) {
                            viewModelLastVisit = viewModel.getLastVisit();
                        }
                        updateLiveDataRegistration(2, viewModelLastVisit);

                        if (viewModelLastVisit != null) {
                            lastVisit = viewModelLastVisit.getValue();
                        }

                        // All five values come from one LastVisitState, so a null state leaves
                        // each of them null.
                        if (lastVisit != null) {
                            lastVisitRatingValue = lastVisit.getRating();
                            lastVisitTitle = lastVisit.getTitle();
                            lastVisitImageUrl = lastVisit.getImageUrl();
                            lastVisitReviewId = lastVisit.getReviewId();
                            lastVisitSubtitle = lastVisit.getSubtitle();
                        }
                        // safeUnbox turns a null rating into 0, so the rating bar shows 0 when no
                        // visit is present.
                        lastVisitRating = ViewDataBinding.safeUnbox(lastVisitRatingValue);

                        // Records the reviewId branch in the local mask: bit 12 when reviewId is
                        // missing, bit 11 when it is present.
                        boolean lastVisitReviewIdMissing = lastVisitReviewId == null;
                        if ((dirtyFlags & 0x604L) != 0) {
                            dirtyFlags |= lastVisitReviewIdMissing ? 0x1000L : 0x800L;
                        }
                        // Only the nullness of reviewId picks the label resource. A null lastVisit
                        // also leaves reviewId null, so it gets the
                        // progress_event_rate_and_review_with_visit_and_date string.
                        actionButtonText = this.actionButton.getResources().getString(lastVisitReviewIdMissing ? R.string.progress_event_rate_and_review_with_visit_and_date : R.string.progress_event_rate_and_review_with_visit);
                    }
                if ((dirtyFlags & 0x608L) != 0) {
                        LiveData<VisitStateUi.VisitStateItem> viewModelStatus = null;
                        VisitStateUi viewModelStatusValue = null;
                        if (viewModel != null) {
                            viewModelStatus = viewModel.getStatus();
                        }
                        updateLiveDataRegistration(3, viewModelStatus);

                        if (viewModelStatus != null) {
                            viewModelStatusValue = viewModelStatus.getValue();
                        }

                        if (viewModelStatusValue != null) {
                            // getText needs a Context, which is taken from the root view; a null
                            // status leaves statusText null.
                            statusText = viewModelStatusValue.getText(getRoot().getContext());
                        }
                    }
                if ((dirtyFlags & 0x610L) != 0) {
                        LiveData<java.lang.Boolean> viewModelStatusVisible = null;
                        if (viewModel != null) {
                            viewModelStatusVisible = viewModel.getStatusVisible();
                        }
                        updateLiveDataRegistration(4, viewModelStatusVisible);

                        if (viewModelStatusVisible != null) {
                            viewModelStatusVisibleValue = viewModelStatusVisible.getValue();
                        }
                    }
                if ((dirtyFlags & 0x620L) != 0) {
                        LiveData<java.lang.Integer> viewModelActionButtonVisibility = null;
                        java.lang.Integer viewModelActionButtonVisibilityValue = null;
                        if (viewModel != null) {
                            viewModelActionButtonVisibility = viewModel.getActionButtonVisibility();
                        }
                        updateLiveDataRegistration(5, viewModelActionButtonVisibility);

                        if (viewModelActionButtonVisibility != null) {
                            viewModelActionButtonVisibilityValue = viewModelActionButtonVisibility.getValue();
                        }
                        // safeUnbox yields 0 for a null value. 0 is View.VISIBLE, so a missing
                        // visibility value shows the button.
                        actionButtonVisibility = ViewDataBinding.safeUnbox(viewModelActionButtonVisibilityValue);
                    }
                if ((dirtyFlags & 0x640L) != 0) {
                        LiveData<java.lang.Boolean> viewModelSecondaryButtonVisible = null;
                        if (viewModel != null) {
                            viewModelSecondaryButtonVisible = viewModel.getSecondaryButtonVisible();
                        }
                        updateLiveDataRegistration(6, viewModelSecondaryButtonVisible);

                        if (viewModelSecondaryButtonVisible != null) {
                            viewModelSecondaryButtonVisibleValue = viewModelSecondaryButtonVisible.getValue();
                        }
                    }
                if ((dirtyFlags & 0x680L) != 0) {
                        LiveData<java.lang.Boolean> viewModelAvatarVisible = null;
                        if (viewModel != null) {
                            viewModelAvatarVisible = viewModel.getAvatarVisible();
                        }
                        updateLiveDataRegistration(7, viewModelAvatarVisible);

                        if (viewModelAvatarVisible != null) {
                            viewModelAvatarVisibleValue = viewModelAvatarVisible.getValue();
                        }
                    }
                if ((dirtyFlags & 0x700L) != 0) {
                        LiveData<java.lang.Boolean> viewModelIconVisible = null;
                        if (viewModel != null) {
                            viewModelIconVisible = viewModel.getIconVisible();
                        }
                        updateLiveDataRegistration(8, viewModelIconVisible);

                        if (viewModelIconVisible != null) {
                            viewModelIconVisibleValue = viewModelIconVisible.getValue();
                        }
                    }
        }
        // Listeners are attached only on the initial pass. They read viewModel at click time, so a
        // later setViewModel does not need to attach them again.
        if ((dirtyFlags & 0x400L) != 0) {
            this.actionButton.setOnClickListener(mCallback5);
            this.secondaryButton.setOnClickListener(mCallback6);
        }
        // These five views are driven by the same lastVisit data, so they are updated together
        // under its mask.
        if ((dirtyFlags & 0x604L) != 0) {
            TextViewBindingAdapter.setText(this.actionButton, actionButtonText);
            TextViewBindingAdapter.setText(this.titleTextView, lastVisitTitle);
            TextViewBindingAdapter.setText(this.subtitleTextView, lastVisitSubtitle);
            RatingBarBindingAdapter.setRating(this.ratingBar, lastVisitRating);
            // The avatar is loaded with the circleCrop option and the ic_person_24 drawable. A
            // null lastVisit passes a null URL.
            ImageLoader2.loadImage(this.avatarImageView, lastVisitImageUrl, null, "circleCrop", AppCompatResources.getDrawable(this.avatarImageView.getContext(), R.drawable.ic_person_24), 48);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            this.actionButton.setVisibility(actionButtonVisibility);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            // setVisible receives the boxed Boolean, which is null when the view model or its
            // value is absent.
            BindingAdapters.setVisible(this.ratingBar, viewModelRatingVisibleValue);
        }
        if ((dirtyFlags & 0x700L) != 0) {
            // The icon's visibility comes from field 8 and its image from field 1. Separate blocks
            // let either one change without redoing the other.
            BindingAdapters.setVisible(this.iconImageView, viewModelIconVisibleValue);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            CoilSvgKtxKt.loadSvg(this.iconImageView, viewModelIconUrlValue, null);
        }
        if ((dirtyFlags & 0x608L) != 0) {
            // statusText is null when the status LiveData or its value is null.
            TextViewBindingAdapter.setText(this.statusTextView, statusText);
        }
        if ((dirtyFlags & 0x610L) != 0) {
            BindingAdapters.setVisible(this.statusTextView, viewModelStatusVisibleValue);
        }
        if ((dirtyFlags & 0x680L) != 0) {
            BindingAdapters.setVisible(this.avatarImageView, viewModelAvatarVisibleValue);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            BindingAdapters.setVisible(this.secondaryButton, viewModelSecondaryButtonVisibleValue);
        }
    }
    /**
     * Every read and write of this field is guarded by synchronized(this). The all-ones start
     * value is replaced with 0x400 by the invalidateAll call in the constructor.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.ratingVisible
        flag 1 (0x2L): viewModel.iconUrl
        flag 2 (0x4L): viewModel.lastVisit
        flag 3 (0x8L): viewModel.status
        flag 4 (0x10L): viewModel.statusVisible
        flag 5 (0x20L): viewModel.actionButtonVisibility
        flag 6 (0x40L): viewModel.secondaryButtonVisible
        flag 7 (0x80L): viewModel.avatarVisible
        flag 8 (0x100L): viewModel.iconVisible
        flag 9 (0x200L): viewModel
        flag 10 (0x400L): initial binding
        flag 11 (0x800L): lastVisit.reviewId != null
        flag 12 (0x1000L): lastVisit.reviewId == null
    flag mapping end*/
}
