/*
 * Binds a NextVisitViewModel to a visit card layout by observing each of the view model's LiveData
 * getters and pushing their values into the text, icons, images or visibility of the views. All
 * pending work lives in mDirtyFlags. Bits 0 to 15 mark the sixteen LiveData registration slots,
 * bit 16 marks the view model itself and bit 17 a full invalidation; higher bits are branch flags
 * that executeBindings sets in its local copy for one pass. The change callbacks and setViewModel
 * only set bits and request a rebind. executeBindings then takes and clears the bits, refreshes
 * the registrations, derives the values and writes only to views whose inputs changed, while
 * clicks on three views reach the view model through onClick.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import adapters.BindingAdapters;
import callback.ViewClickListener;
import com.weldaza.fma.feature.home.presentation.NextVisitState;
import com.weldaza.fma.feature.home.presentation.VisitStateUi;
import com.weldaza.fma.feature.home.presentation.viewmodel.NextVisitViewModel;
import com.weldaza.fma.imaging.ImageLoader2;
import com.mindbodyonline.pickaspot.ui.coil.CoilSvgKtxKt;
import com.weldaza.fma.R;

/**
 * Acts as its own click callback, so the three ViewClickListener instances can route clicks back
 * here by id.
 */
public class NextVisitBindingImpl extends NextVisitBinding implements ViewClickListener.ClickCallback {
    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have ids but no expressions, each with its slot in the boundViews array. Slots 13
     * to 15 follow slots 0 to 12 of the root and the bound views.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.guidelineText2, 13);
        sViewsWithIds.put(R.id.loadingOverlay, 14);
        sViewsWithIds.put(R.id.select, 15);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with the
     * full-invalidation bit. Every access is inside synchronized(this).
     */
    private long mDirtyFlags = -1L;

    /**
     * The root and the overlay are kept here because the superclass constructor does not receive
     * them.
     */
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.RelativeLayout overlayLayout;
    /**
     * The three click listeners are created once in the constructor and attached by
     * executeBindings only on a full invalidation.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallbackSecond;
    @Nullable
    private final android.view.View.OnClickListener mCallbackThird;
    @Nullable
    private final android.view.View.OnClickListener mCallbackFirst;

    public NextVisitBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree from root and fills a 16-entry array, one slot per tagged
        // view or per id listed in sViewsWithIds.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private NextVisitBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] boundViews) {
        // Each array index cast here must match the slot mapBindings gave that view; for example,
        // boundViews[14] is the view with R.id.loadingOverlay and boundViews[13] is the one with
        // R.id.guidelineText2.
        super(bindingComponent, root, 16,
                (androidx.constraintlayout.widget.ConstraintLayout) boundViews[14],
                (androidx.compose.ui.platform.ComposeView) boundViews[4],
                (androidx.constraintlayout.widget.Barrier) boundViews[15],
                (android.widget.TextView) boundViews[6],
                (android.widget.TextView) boundViews[5],
                (com.google.android.material.button.MaterialButton) boundViews[9],
                (com.google.android.material.progressindicator.CircularProgressIndicator) boundViews[10],
                (android.widget.Button) boundViews[11],
                (com.google.android.material.progressindicator.CircularProgressIndicator) boundViews[12],
                (android.widget.ImageView) boundViews[7],
                (android.widget.TextView) boundViews[8],
                (android.widget.ImageView) boundViews[2],
                (androidx.compose.ui.platform.ComposeView) boundViews[3],
                (android.widget.TextView) boundViews[13]);

        // Clears the layout tags that mapBindings used to locate the bound views.
        this.topComposeView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) boundViews[0];
        this.rootLayout.setTag(null);
        this.overlayLayout = (android.widget.RelativeLayout) boundViews[1];
        this.overlayLayout.setTag(null);
        this.detailsText.setTag(null);
        this.titleText.setTag(null);
        this.actionButton.setTag(null);
        this.actionProgress.setTag(null);
        this.toggleButton.setTag(null);
        this.toggleProgress.setTag(null);
        this.logoImage.setTag(null);
        this.statusText.setTag(null);
        this.avatarImage.setTag(null);
        this.bottomComposeView.setTag(null);

        // Records this binding on the root view.
        setRootTag(root);
        // Each listener passes its own id back to onClick through this instance.
        this.mCallbackSecond = new ViewClickListener(this, 2);
        this.mCallbackThird = new ViewClickListener(this, 3);
        this.mCallbackFirst = new ViewClickListener(this, 1);
        // Schedules the first full bind; without it the views would stay empty until a LiveData or
        // the view model changed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Bit 0x20000 alone falls inside every 0x3xxxx mask in
            // executeBindings, so every view is rebound, and it is the only bit that attaches the
            // click listeners.
            mDirtyFlags = 0x20000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while a change has been recorded that executeBindings has not yet consumed.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 14 is the variable id of the view model; any other id leaves everything unchanged and
        // reports false.
        if (14 == variableId) {
            setViewModel((NextVisitViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable NextVisitViewModel viewModel) {
        // Bit 0x10000 is part of every per-slot mask, so the next pass re-reads every getter and
        // moves each LiveData registration to the new model's objects.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings, for
        // example slot 9 for getDetailsSuffix and slot 12 for getToggleLoading, and each handler
        // sets bit 1 << slot. Unknown slots report no change.
        switch (localFieldId) {
            case 0: return onChangeSpinner((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 1: return onChangeEventCount((androidx.lifecycle.MediatorLiveData<Integer>) object, fieldId);
            case 2: return onChangeLoadingFlag((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 3: return onChangeCountValue((androidx.lifecycle.MediatorLiveData<Integer>) object, fieldId);
            case 4: return onChangeDetailState((androidx.lifecycle.LiveData<com.weldaza.fma.feature.home.presentation.NextVisitState>) object, fieldId);
            case 5: return onChangeSubtitle((androidx.lifecycle.LiveData<String>) object, fieldId);
            case 6: return onChangeBusy((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 7: return onChangeStatus((androidx.lifecycle.LiveData<com.weldaza.fma.feature.home.presentation.VisitStateUi.VisitStateItem>) object, fieldId);
            case 8: return onChangeEnabled((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 9: return onChangeDateText((androidx.lifecycle.LiveData<String>) object, fieldId);
            case 10: return onChangeVisible((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 11: return onChangeTitle((androidx.lifecycle.LiveData<String>) object, fieldId);
            case 12: return onChangeBusyFlag((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 13: return onChangeMediatorFlag((androidx.lifecycle.MediatorLiveData<Boolean>) object, fieldId);
            case 14: return onChangeHidden((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
            case 15: return onChangeSelected((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeSpinner(androidx.lifecycle.LiveData<Boolean> object, int fieldId) {
        // Only fieldId 0, a change of the whole LiveData value, counts; any other id leaves the
        // flags alone and returns false, and every handler below follows the same rule.
        if (fieldId != 0) return false;
        // Slot 0 holds getToggleActive, and bit 0x1 lies in both masks 0x30001 and 0x31001, so the
        // toggle label and the toggle progress are both refreshed.
        synchronized (this) { mDirtyFlags |= 0x1L; }
        return true;
    }
    private boolean onChangeEventCount(androidx.lifecycle.MediatorLiveData<Integer> object, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) { mDirtyFlags |= 0x2L; }
        return true;
    }
    private boolean onChangeLoadingFlag(androidx.lifecycle.LiveData<Boolean> object, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) { mDirtyFlags |= 0x4L; }
        return true;
    }
    private boolean onChangeCountValue(androidx.lifecycle.MediatorLiveData<Integer> object, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) { mDirtyFlags |= 0x8L; }
        return true;
    }
    private boolean onChangeDetailState(androidx.lifecycle.LiveData<com.weldaza.fma.feature.home.presentation.NextVisitState> object, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) { mDirtyFlags |= 0x10L; }
        return true;
    }
    private boolean onChangeSubtitle(androidx.lifecycle.LiveData<String> object, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) { mDirtyFlags |= 0x20L; }
        return true;
    }
    private boolean onChangeBusy(androidx.lifecycle.LiveData<Boolean> object, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) { mDirtyFlags |= 0x40L; }
        return true;
    }
    private boolean onChangeStatus(androidx.lifecycle.LiveData<com.weldaza.fma.feature.home.presentation.VisitStateUi.VisitStateItem> object, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) { mDirtyFlags |= 0x80L; }
        return true;
    }
    private boolean onChangeEnabled(androidx.lifecycle.LiveData<Boolean> object, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) { mDirtyFlags |= 0x100L; }
        return true;
    }
    private boolean onChangeDateText(androidx.lifecycle.LiveData<String> object, int fieldId) {
        if (fieldId != 0) return false;
        // Bits 0x200 and 0x800 both fall in mask 0x30a00, so a change of either the suffix or the
        // prefix rebuilds the whole details line.
        synchronized (this) { mDirtyFlags |= 0x200L; }
        return true;
    }
    private boolean onChangeVisible(androidx.lifecycle.LiveData<Boolean> object, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) { mDirtyFlags |= 0x400L; }
        return true;
    }
    private boolean onChangeTitle(androidx.lifecycle.LiveData<String> object, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) { mDirtyFlags |= 0x800L; }
        return true;
    }
    private boolean onChangeBusyFlag(androidx.lifecycle.LiveData<Boolean> object, int fieldId) {
        if (fieldId != 0) return false;
        // Slot 12 holds getToggleLoading, and bit 0x1000 reaches only mask 0x31001, the toggle
        // progress.
        synchronized (this) { mDirtyFlags |= 0x1000L; }
        return true;
    }
    private boolean onChangeMediatorFlag(androidx.lifecycle.MediatorLiveData<Boolean> object, int fieldId) {
        if (fieldId != 0) return false;
        // Bits 0x2000 and 0x4000 share mask 0x36000, so a change of either the bottom-visible or
        // the forced LiveData recomputes the bottom view's visibility.
        synchronized (this) { mDirtyFlags |= 0x2000L; }
        return true;
    }
    private boolean onChangeHidden(androidx.lifecycle.LiveData<Boolean> object, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) { mDirtyFlags |= 0x4000L; }
        return true;
    }
    private boolean onChangeSelected(androidx.lifecycle.LiveData<Boolean> object, int fieldId) {
        if (fieldId != 0) return false;
        synchronized (this) { mDirtyFlags |= 0x8000L; }
        return true;
    }

    // 1: overlay layout, 2: action button, 3: toggle button
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // Each branch reads the current view model at click time and ignores the click when none
        // is set.
        switch (sourceId) {
            case 1: {
                com.weldaza.fma.feature.home.presentation.viewmodel.NextVisitViewModel vm = this.viewModel;
                if (vm != null) vm.onVisitClicked();
                break;
            }
            case 2: {
                com.weldaza.fma.feature.home.presentation.viewmodel.NextVisitViewModel vm = this.viewModel;
                if (vm != null) vm.onActionClicked();
                break;
            }
            case 3: {
                com.weldaza.fma.feature.home.presentation.viewmodel.NextVisitViewModel vm = this.viewModel;
                if (vm != null) vm.onToggleClicked();
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock, so a change that arrives while views are
        // being written sets fresh bits for another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Read once into a local, so one pass works against a single view model throughout.
        com.weldaza.fma.feature.home.presentation.viewmodel.NextVisitViewModel viewModel = this.viewModel;

        // These defaults matter only for views that are rebound; a view whose bits are clear is
        // not written at all.
        boolean toggleLoading = false;
        int actionTextRes = 0;
        LiveData<Boolean> toggleActiveLive = null;
        Integer actionIconRes = null;
        String logoUrl = null;
        Boolean logoVisible = null;
        Boolean topComposeVisible = null;
        String avatarUrl = null;
        String toggleButtonLabel = null;
        boolean bottomComposeVisible = false;
        String visitTitle = null;
        boolean toggleActive = false;
        boolean actionTextMissing = false;
        Boolean avatarVisible = null;
        String detailsPrefix = null;
        Boolean toggleActiveValue = null;
        boolean hasActionIcon = false;
        boolean detailsSuffixMissing = false;
        Boolean actionProgressVisible = null;
        Boolean statusVisible = null;
        String statusLabel = null;
        String detailsSuffix = null;

        // 0x3ffff covers all eighteen input bits. Every mask below includes 0x30000, so a new view
        // model or a full invalidation re-reads every input.
        if ((dirtyFlags & 0x3ffffL) != 0) {
            if ((dirtyFlags & 0x30001L) != 0) {
                // With no view model, the LiveData, its value and the registration are all null,
                // and safeUnbox turns a null Boolean into false.
                toggleActiveLive = viewModel != null ? viewModel.getToggleActive() : null;
                updateLiveDataRegistration(0, toggleActiveLive);
                toggleActiveValue = toggleActiveLive != null ? toggleActiveLive.getValue() : null;
                toggleActive = ViewDataBinding.safeUnbox(toggleActiveValue);
                if ((dirtyFlags & 0x30001L) != 0) {
                    if (toggleActive) dirtyFlags |= 0x800000L; else dirtyFlags |= 0x400000L;
                }
                // The label comes from one of two string resources, chosen by the toggle state.
                toggleButtonLabel = toggleActive ? toggleButton.getResources().getString(2132017611) : toggleButton.getResources().getString(2132017362);
            }
            if ((dirtyFlags & 0x30002L) != 0) {
                LiveData<Integer> actionTextResLive = viewModel != null ? viewModel.getActionTextRes() : null;
                // Registering slot 1 means that later changes of this LiveData reach
                // onChangeEventCount, which sets bit 0x2.
                updateLiveDataRegistration(1, actionTextResLive);
                Integer actionTextResValue = actionTextResLive != null ? actionTextResLive.getValue() : null;
                actionTextRes = ViewDataBinding.safeUnbox(actionTextResValue);
                // A resource id of 0, which also results from a null value, means there is no
                // action text. Bit 0x20000000 then selects the empty string below, and 0x10000000
                // selects the getString lookup.
                actionTextMissing = actionTextRes == 0;
                if ((dirtyFlags & 0x30002L) != 0) {
                    if (actionTextMissing) dirtyFlags |= 0x20000000L; else dirtyFlags |= 0x10000000L;
                }
            }
            if ((dirtyFlags & 0x30004L) != 0) {
                LiveData<Boolean> topComposeVisibleLive = viewModel != null ? viewModel.getTopComposeVisible() : null;
                updateLiveDataRegistration(2, topComposeVisibleLive);
                topComposeVisible = topComposeVisibleLive != null ? topComposeVisibleLive.getValue() : null;
            }
            if ((dirtyFlags & 0x30008L) != 0) {
                LiveData<Integer> actionIconResLive = viewModel != null ? viewModel.getActionIconRes() : null;
                updateLiveDataRegistration(3, actionIconResLive);
                actionIconRes = actionIconResLive != null ? actionIconResLive.getValue() : null;
                // Only a non-null icon resource sets 0x80000, which later loads the drawable; a
                // null one leaves the icon null.
                hasActionIcon = actionIconRes != null;
                if ((dirtyFlags & 0x30008L) != 0) {
                    if (hasActionIcon) dirtyFlags |= 0x80000L; else dirtyFlags |= 0x40000L;
                }
            }
            if ((dirtyFlags & 0x30010L) != 0) {
                LiveData<NextVisitState> visitStateLive = viewModel != null ? viewModel.getVisitState() : null;
                updateLiveDataRegistration(4, visitStateLive);
                NextVisitState visitState = visitStateLive != null ? visitStateLive.getValue() : null;
                // A null state leaves the title and the avatar URL null, so the title is cleared
                // and the avatar loader receives a null URL.
                if (visitState != null) {
                    avatarUrl = visitState.getAvatarUrl();
                    visitTitle = visitState.getTitle();
                }
            }
            if ((dirtyFlags & 0x30020L) != 0) {
                LiveData<String> logoUrlLive = viewModel != null ? viewModel.getLogoUrl() : null;
                updateLiveDataRegistration(5, logoUrlLive);
                logoUrl = logoUrlLive != null ? logoUrlLive.getValue() : null;
            }
            if ((dirtyFlags & 0x30040L) != 0) {
                LiveData<Boolean> actionProgressLive = viewModel != null ? viewModel.getActionProgressVisible() : null;
                updateLiveDataRegistration(6, actionProgressLive);
                actionProgressVisible = actionProgressLive != null ? actionProgressLive.getValue() : null;
            }
            if ((dirtyFlags & 0x30080L) != 0) {
                LiveData<VisitStateUi.VisitStateItem> visitStatusLive = viewModel != null ? viewModel.getVisitStatus() : null;
                updateLiveDataRegistration(7, visitStatusLive);
                VisitStateUi visitStatus = visitStatusLive != null ? visitStatusLive.getValue() : null;
                if (visitStatus != null) {
                    // Building the status text needs a Context, which is taken from the root view.
                    statusLabel = visitStatus.getText(getRoot().getContext());
                }
            }
            if ((dirtyFlags & 0x30100L) != 0) {
                LiveData<Boolean> statusVisibleLive = viewModel != null ? viewModel.getStatusVisible() : null;
                updateLiveDataRegistration(8, statusVisibleLive);
                statusVisible = statusVisibleLive != null ? statusVisibleLive.getValue() : null;
            }
            // Mask 0x30a00 is bits 9 and 11 plus the view model bits; the prefix and the suffix
            // are always read together because the details line joins them.
            if ((dirtyFlags & 0x30a00L) != 0) {
                LiveData<String> detailsSuffixLive = viewModel != null ? viewModel.getDetailsSuffix() : null;
                LiveData<String> detailsPrefixLive = viewModel != null ? viewModel.getDetailsPrefix() : null;
                updateLiveDataRegistration(9, detailsSuffixLive);
                updateLiveDataRegistration(11, detailsPrefixLive);
                detailsSuffix = detailsSuffixLive != null ? detailsSuffixLive.getValue() : null;
                String detailsPrefixText = detailsPrefixLive != null ? detailsPrefixLive.getValue() : null;
                detailsSuffixMissing = detailsSuffix == null;
                // The separator is always appended to the prefix, so "Mon" becomes "Mon · ".
                detailsPrefix = detailsPrefixText + " · ";
                if ((dirtyFlags & 0x30a00L) != 0) {
                    if (detailsSuffixMissing) dirtyFlags |= 0x2000000L; else dirtyFlags |= 0x1000000L;
                }
            }
            if ((dirtyFlags & 0x30400L) != 0) {
                LiveData<Boolean> avatarVisibleLive = viewModel != null ? viewModel.getAvatarVisible() : null;
                updateLiveDataRegistration(10, avatarVisibleLive);
                avatarVisible = avatarVisibleLive != null ? avatarVisibleLive.getValue() : null;
            }
            // 0x31001 also includes bit 0, so a change of the toggle state re-reads the loading
            // flag as well.
            if ((dirtyFlags & 0x31001L) != 0) {
                LiveData<Boolean> toggleLoadingLive = viewModel != null ? viewModel.getToggleLoading() : null;
                updateLiveDataRegistration(12, toggleLoadingLive);
                Boolean toggleLoadingValue = toggleLoadingLive != null ? toggleLoadingLive.getValue() : null;
                toggleLoading = ViewDataBinding.safeUnbox(toggleLoadingValue);
                if ((dirtyFlags & 0x31001L) != 0) {
                    if (toggleLoading) dirtyFlags |= 0x200000L; else dirtyFlags |= 0x100000L;
                }
            }
            // If visibility comes out false, bit 0x4000000 is set, which reads the forced LiveData
            // below.
            if ((dirtyFlags & 0x36000L) != 0) {
                LiveData<Boolean> bottomComposeVisibleLive = viewModel != null ? viewModel.getBottomComposeVisible() : null;
                updateLiveDataRegistration(13, bottomComposeVisibleLive);
                Boolean bottomComposeVisibleValue = bottomComposeVisibleLive != null ? bottomComposeVisibleLive.getValue() : null;
                bottomComposeVisible = ViewDataBinding.safeUnbox(bottomComposeVisibleValue);
                if ((dirtyFlags & 0x36000L) != 0) {
                    if (bottomComposeVisible) dirtyFlags |= 0x8000000L; else dirtyFlags |= 0x4000000L;
                }
            }
            if ((dirtyFlags & 0x38000L) != 0) {
                LiveData<Boolean> logoVisibleLive = viewModel != null ? viewModel.getLogoVisible() : null;
                updateLiveDataRegistration(15, logoVisibleLive);
                logoVisible = logoVisibleLive != null ? logoVisibleLive.getValue() : null;
            }
        }

        // The toggle progress needs the toggle state once loading is active
        if ((dirtyFlags & 0x200000L) != 0) {
            // When toggle loading is true, the toggle state is read again; with no view model, the
            // LiveData from the first read is kept.
            toggleActiveLive = viewModel != null ? viewModel.getToggleActive() : toggleActiveLive;
            updateLiveDataRegistration(0, toggleActiveLive);
            toggleActive = ViewDataBinding.safeUnbox(toggleActiveLive != null ? toggleActiveLive.getValue() : toggleActiveValue);
            if ((dirtyFlags & 0x30001L) != 0) {
                if (toggleActive) dirtyFlags |= 0x800000L; else dirtyFlags |= 0x400000L;
            }
        }

        Drawable actionIcon = null;
        // Reached only when the icon resource was non-null, so safeUnbox never sees null here.
        if ((dirtyFlags & 0x80000L) != 0) {
            int iconRes = ViewDataBinding.safeUnbox(actionIconRes);
            actionIcon = getRoot().getContext().getDrawable(iconRes);
        }
        String actionText = null;
        // Reached only when actionTextRes is non-zero, so getString never receives id 0.
        if ((dirtyFlags & 0x10000000L) != 0) {
            actionText = getRoot().getContext().getString(actionTextRes);
        }
        String detailsLine = null;
        if ((dirtyFlags & 0x30a00L) != 0) {
            // A null suffix is replaced by a string resource; for example, prefix "A" with no
            // suffix gives "A · " followed by that resource's text.
            if (detailsSuffixMissing) detailsSuffix = detailsText.getResources().getString(2132017622);
            detailsLine = detailsPrefix + detailsSuffix;
        }
        boolean bottomComposeForced = false;
        // The forced LiveData is read and registered in slot 14 only when bottom visibility is
        // false, because a true value already decides the result.
        if ((dirtyFlags & 0x4000000L) != 0) {
            LiveData<Boolean> bottomComposeForcedLive = viewModel != null ? viewModel.getBottomComposeForced() : null;
            updateLiveDataRegistration(14, bottomComposeForcedLive);
            Boolean bottomComposeForcedValue = bottomComposeForcedLive != null ? bottomComposeForcedLive.getValue() : null;
            bottomComposeForced = ViewDataBinding.safeUnbox(bottomComposeForcedValue);
        }
        Drawable actionButtonIcon = null;
        if ((dirtyFlags & 0x30008L) != 0) {
            actionButtonIcon = hasActionIcon ? actionIcon : null;
        }
        boolean showToggleProgress = false;
        if ((dirtyFlags & 0x31001L) != 0) {
            // The progress shows only while loading and toggle active are both true; for example,
            // loading true with active false hides it.
            showToggleProgress = toggleLoading && toggleActive;
        }
        boolean showBottomCompose = false;
        if ((dirtyFlags & 0x36000L) != 0) {
            // For example, visible false with forced true still shows the view, while both false
            // hide it.
            showBottomCompose = bottomComposeVisible || bottomComposeForced;
        }
        java.lang.String actionTextResolved = null;
        if ((dirtyFlags & 0x30002L) != 0) {
            if (actionTextMissing) actionTextResolved = ""; else actionTextResolved = actionText;
        }
        if ((dirtyFlags & 0x30004L) != 0) {
            // The Boolean here can be null when the view model or its value is absent; how null is
            // shown is left to BindingAdapters.setVisible.
            BindingAdapters.setVisible(this.topComposeView, topComposeVisible);
        }
        if ((dirtyFlags & 0x20000L) != 0) {
            // The listeners read the view model only at click time, so a later setViewModel does
            // not need them to be attached again.
            this.overlayLayout.setOnClickListener(this.mCallbackFirst);
            this.actionButton.setOnClickListener(this.mCallbackSecond);
            this.toggleButton.setOnClickListener(this.mCallbackThird);
        }
        if ((dirtyFlags & 0x30a00L) != 0) {
            TextViewBindingAdapter.setText(this.detailsText, detailsLine);
        }
        if ((dirtyFlags & 0x30010L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, visitTitle);
            // The avatar is reloaded with the circleCrop option and a placeholder drawable on
            // every change of the visit state.
            ImageLoader2.loadImage(this.avatarImage, avatarUrl, null, "circleCrop", AppCompatResources.getDrawable(this.avatarImage.getContext(), 2131231166), 48);
        }
        if ((dirtyFlags & 0x30002L) != 0) {
            TextViewBindingAdapter.setText(this.actionButton, actionTextResolved);
        }
        if ((dirtyFlags & 0x30008L) != 0) {
            // A null drawable removes any icon set earlier.
            this.actionButton.setIcon(actionButtonIcon);
        }
        if ((dirtyFlags & 0x30040L) != 0) {
            BindingAdapters.setVisible(this.actionProgress, actionProgressVisible);
        }
        if ((dirtyFlags & 0x30001L) != 0) {
            TextViewBindingAdapter.setText(this.toggleButton, toggleButtonLabel);
        }
        if ((dirtyFlags & 0x31001L) != 0) {
            // A primitive is passed here, so missing inputs resolve to false rather than null.
            BindingAdapters.setVisible(this.toggleProgress, showToggleProgress);
        }
        if ((dirtyFlags & 0x38000L) != 0) {
            BindingAdapters.setVisible(this.logoImage, logoVisible);
        }
        if ((dirtyFlags & 0x30020L) != 0) {
            // The logo URL (slot 5) and its visibility (slot 15) change independently, so
            // reloading the image does not touch its visibility.
            CoilSvgKtxKt.loadSvg(this.logoImage, logoUrl, null);
        }
        if ((dirtyFlags & 0x30080L) != 0) {
            // The status text and its visibility come from separate slots, 7 and 8, so either one
            // can change without rewriting the other.
            TextViewBindingAdapter.setText(this.statusText, statusLabel);
        }
        if ((dirtyFlags & 0x30100L) != 0) {
            BindingAdapters.setVisible(this.statusText, statusVisible);
        }
        if ((dirtyFlags & 0x30400L) != 0) {
            BindingAdapters.setVisible(this.avatarImage, avatarVisible);
        }
        if ((dirtyFlags & 0x36000L) != 0) {
            // A primitive is passed here too, so with no view model the bottom view gets false.
            BindingAdapters.setVisible(this.bottomComposeView, showBottomCompose);
        }
    }
}
