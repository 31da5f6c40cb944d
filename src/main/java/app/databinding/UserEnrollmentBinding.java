/*
 * Keeps a scrolling layout's texts, visibilities, clickability and a user row in step with two
 * view models: a ScheduleEnrollmentDetailViewModel's LiveData values and a UserViewModel's user
 * state and selection flag. Each observed local field i owns bit 1 << i of mDirtyFlags, the two
 * setters own 0x40000 and 0x80000, and invalidateAll sets 0x100000. onFieldChange and the setters
 * only set bits and request a rebind. executeBindings later takes and clears the bits, reads and
 * re-registers only the LiveData whose bit or owning view model changed, writes only the affected
 * views, and then runs the two included text bindings. Clicks on the user row come back through
 * _internalCallbackOnClick and go to the UserViewModel.
 */
package app.databinding;

import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.adapters.ViewAdapters;
import app.callback.ViewClickListener;

import com.weldaza.fma.feature.book.presentation.viewmodel.ScheduleEnrollmentDetailViewModel;
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState;
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel;
import com.weldaza.fma.imaging.ImageLoader2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;

/**
 * Implements ClickCallback so the ViewClickListener created in the constructor can route row
 * clicks back into this binding.
 */
public class UserEnrollmentBinding extends ScrollableBaseBinding implements ViewClickListener.ClickCallback {

    /**
     * Describes the layouts included inside this one; mapBindings reads it once, in the public
     * constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views that are found by their id rather than by a binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 31 is the size of the bindings array, with slots 0 through 30; the same count is passed
        // to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(31);
        // Slot 13 hosts two includes of the same layout name, placed in slots 16 and 17; the last
        // array gives the layout resource for each of the two.
        sIncludes.setIncludes(13,
            new String[] {"view_more_text_view", "view_more_text_view"},
            new int[] {16, 17},
            new int[] {2131558757, 2131558757});
        // Each id-located view is given a fixed slot from 18 to 30, and the private constructor
        // reads those slots when it passes views to the superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362180, 18);
        sViewsWithIds.put(2131363076, 19);
        sViewsWithIds.put(2131362375, 20);
        sViewsWithIds.put(2131362376, 21);
        sViewsWithIds.put(2131363335, 22);
        sViewsWithIds.put(2131362299, 23);
        sViewsWithIds.put(2131362367, 24);
        sViewsWithIds.put(2131362374, 25);
        sViewsWithIds.put(2131363200, 26);
        sViewsWithIds.put(2131363201, 27);
        sViewsWithIds.put(2131362668, 28);
        sViewsWithIds.put(2131361933, 29);
        sViewsWithIds.put(2131362950, 30);
    }
    // one bit per observed field and variable that still has to be bound
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * The container in slot 13 that holds both included text bindings; its visibility follows the
     * details-visible LiveData.
     */
    @NonNull
    private final ConstraintLayout mboundView13;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;

    /**
     * mapBindings walks the root and fills a 31-slot array using the two static tables; the
     * private constructor then only casts and stores the slots.
     */
    public UserEnrollmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private UserEnrollmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 18 is the number of observed local fields, matching onFieldChange cases 0 to 17 and flag
        // bits 0x1 through 0x20000. The casts must follow the superclass constructor's parameter
        // order, so reordering either side would put views into the wrong fields.
        super(bindingComponent, root, 18
            , (android.widget.FrameLayout) bindings[29]
            , (androidx.compose.ui.platform.ComposeView) bindings[18]
            , (android.widget.TextView) bindings[15]
            , (ReplaceableTextBinding) bindings[17]
            , (com.google.android.material.divider.MaterialDivider) bindings[23]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[12]
            , (ReplaceableTextBinding) bindings[16]
            , (android.widget.TextView) bindings[14]
            , (com.google.android.material.button.MaterialButton) bindings[30]
            , (android.widget.ScrollView) bindings[19]
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.TextView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.TextView) bindings[22]
            , (android.widget.ImageView) bindings[8]
            );
        // These views were located through their layout tags; once they are held in fields, the
        // tags are cleared so the views no longer carry them.
        this.secondDetailTitle.setTag(null);
        // Registers the included binding as contained in this one, so its rebind requests are
        // handled through this binding instead of being scheduled on their own.
        setContainedBinding(this.secondDetailText);
        this.labelTextView.setTag(null);
        this.userNameTextView.setTag(null);
        this.userRowLayout.setTag(null);
        this.titleTextView.setTag(null);
        this.infoTextView.setTag(null);
        this.subtitleTextView.setTag(null);
        this.statusTextView.setTag(null);
        this.userLayout.setTag(null);
        this.detailTextView.setTag(null);
        // mboundView0 and mboundView13 are read straight from the slot array because the
        // superclass constructor takes no parameter for them.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView13 = (ConstraintLayout) bindings[13];
        this.mboundView13.setTag(null);
        setContainedBinding(this.firstDetailText);
        this.firstDetailTitle.setTag(null);
        this.messageTextView.setTag(null);
        this.actionLayout.setTag(null);
        this.userImageView.setTag(null);
        // Associates this binding with the root view so it can be found from that view later, for
        // example through DataBindingUtil.getBinding.
        setRootTag(root);
        // listeners
        mCallback1 = new ViewClickListener(this, 1);
        // Schedules the first bind with everything pending. mCallback1 has to exist before this,
        // because that first pass attaches it to userRowLayout.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, replacing the initial -1L. The single bit 0x100000
                // is part of every mask in executeBindings except the status gate 0x20000000, so
                // on its own it forces every value to be recomputed.
                mDirtyFlags = 0x100000L;
        }
        // The included bindings keep their own dirty flags, so they are invalidated separately
        // here before the rebind is requested.
        firstDetailText.invalidateAll();
        secondDetailText.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The own flags are checked under the lock, and the included bindings are asked only
            // after the lock is released; pending work in any of the three counts.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (firstDetailText.hasPendingBindings()) {
            return true;
        }
        if (secondDetailText.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 13 selects the user view model setter and id 2 the detail view model setter.
        // Any other id returns false without changing state, and a value of the wrong type fails
        // at the cast.
        if (13 == variableId) {
            setUserViewModel((UserViewModel) variable);
        }
        else if (2 == variableId) {
            setViewModel((ScheduleEnrollmentDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserViewModel(@Nullable UserViewModel userViewModel) {
        // Stores into the inherited field that executeBindings and the click callback read. Bit
        // 0x40000 sits in the masks 0x141002, 0x140002 and 0x141000, so both user LiveData values
        // are re-read and re-registered. notifyPropertyChanged(13) tells property observers that
        // the variable changed.
        this.mUserViewModel = userViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable ScheduleEnrollmentDetailViewModel viewModel) {
        // Follows the same pattern with bit 0x80000, which is in every mask guarding a detail view
        // model value. Replacing the view model therefore re-reads and re-registers all of its
        // LiveData.
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The included bindings observe their own data, so they are given the same owner to follow
        // the same lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        firstDetailText.setLifecycleOwner(lifecycleOwner);
        secondDetailText.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that the value was registered under, and each handler sets bit
        // 1 << localFieldId; for example, id 10 sets 0x400. Cases 7 and 15 receive the included
        // text bindings rather than LiveData. A true result tells the base class to schedule a
        // rebind; an unknown id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelFirstDetailText((LiveData<Spanned>) object, fieldId);
            case 1 :
                return onChangeUserViewModelUserState((LiveData<UserIdentityState>) object, fieldId);
            case 2 :
                return onChangeViewModelDetail((LiveData<String>) object, fieldId);
            case 3 :
                return onChangeViewModelDetailsVisible((LiveData<Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelSecondDetailText((LiveData<Spanned>) object, fieldId);
            case 5 :
                return onChangeViewModelActionVisible((LiveData<Boolean>) object, fieldId);
            case 6 :
                return onChangeViewModelTitle((LiveData<String>) object, fieldId);
            case 7 :
                return onChangeSecondDetailText((ReplaceableTextBinding) object, fieldId);
            case 8 :
                return onChangeViewModelInfo((LiveData<String>) object, fieldId);
            case 9 :
                return onChangeViewModelActionClickable((LiveData<Boolean>) object, fieldId);
            case 10 :
                return onChangeViewModelStatus((LiveData<String>) object, fieldId);
            case 11 :
                return onChangeViewModelFirstDetailVisible((LiveData<Boolean>) object, fieldId);
            case 12 :
                return onChangeUserViewModelUserSelectionEnabled((LiveData<Boolean>) object, fieldId);
            case 13 :
                return onChangeViewModelUseDefaultStatus((LiveData<Boolean>) object, fieldId);
            case 14 :
                return onChangeViewModelSecondDetailVisible((LiveData<Boolean>) object, fieldId);
            case 15 :
                return onChangeFirstDetailText((ReplaceableTextBinding) object, fieldId);
            case 16 :
                return onChangeViewModelMessage((LiveData<Spanned>) object, fieldId);
            case 17 :
                return onChangeViewModelSubtitle((LiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelFirstDetailText(LiveData<Spanned> viewModelFirstDetailText, int fieldId) {
        // Only a change reported with field id 0 marks the slot dirty; any other id returns false,
        // so no rebind follows. Every handler below repeats this with its own bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUserViewModelUserState(LiveData<UserIdentityState> userViewModelUserState, int fieldId) {
        // Bit 0x2 falls only in the masks 0x141002 and 0x140002, so a new user state rewrites just
        // the user name and image.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDetail(LiveData<String> viewModelDetail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDetailsVisible(LiveData<Boolean> viewModelDetailsVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSecondDetailText(LiveData<Spanned> viewModelSecondDetailText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelActionVisible(LiveData<Boolean> viewModelActionVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle(LiveData<String> viewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSecondDetailText(ReplaceableTextBinding secondDetailText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelInfo(LiveData<String> viewModelInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelActionClickable(LiveData<Boolean> viewModelActionClickable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 is also in the status mask 0x182400, so a new status value re-evaluates
     * useDefaultStatus before the status itself can be read.
     */
    private boolean onChangeViewModelStatus(LiveData<String> viewModelStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFirstDetailVisible(LiveData<Boolean> viewModelFirstDetailVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUserViewModelUserSelectionEnabled(LiveData<Boolean> userViewModelUserSelectionEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000 shares the mask 0x182400 with the status bit, so a change to either one
     * recomputes statusText.
     */
    private boolean onChangeViewModelUseDefaultStatus(LiveData<Boolean> viewModelUseDefaultStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSecondDetailVisible(LiveData<Boolean> viewModelSecondDetailVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFirstDetailText(ReplaceableTextBinding firstDetailText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMessage(LiveData<Spanned> viewModelMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSubtitle(LiveData<String> viewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags together under the lock means any change that arrives
        // while the views are being written sets fresh bits and triggers another pass, so it is
        // not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Local copies keep both view models fixed for the whole pass, even if a setter runs on
        // another thread in the middle of it.
        UserViewModel userViewModel = mUserViewModel;
        ScheduleEnrollmentDetailViewModel viewModel = mViewModel;
        String userName;
        String userImageUrl;
        Boolean userSelectionEnabled;
        String userInitials;

        // Example: when the user state changes, only 0x2 is set. The outer test and 0x140002
        // match, so the name, image URL and initials are re-read. 0x141000 does not match, so
        // userSelectionEnabled stays null, but the userLayout write uses the same mask and is
        // skipped.
        if ((dirtyFlags & 0x141002L) != 0L) {
            if ((dirtyFlags & 0x140002L) != 0L) {
                // The registration for slot 1 is refreshed on every pass through here, so after a
                // view model swap the new LiveData is the one that gets observed.
                LiveData<UserIdentityState> userViewModelUserState = userViewModel != null ? userViewModel.getUserState() : null;
                updateLiveDataRegistration(1, userViewModelUserState);
                UserIdentityState userState = userViewModelUserState != null ? userViewModelUserState.getValue() : null;
                // A missing state value clears the name, image URL and initials together, so the
                // later writes blank the name text and hand nulls to the image loader.
                if (userState != null) {
                    userName = userState.getFullName();
                    userImageUrl = userState.getProfileImageUrl();
                    userInitials = userState.getInitials();
                } else {
                    userInitials = null;
                    userName = null;
                    userImageUrl = null;
                }
            } else {
                userInitials = null;
                userName = null;
                userImageUrl = null;
            }
            if ((dirtyFlags & 0x141000L) != 0L) {
                LiveData<Boolean> userViewModelUserSelectionEnabled = userViewModel != null ? userViewModel.getUserSelectionEnabled() : null;
                updateLiveDataRegistration(12, userViewModelUserSelectionEnabled);
                userSelectionEnabled = userViewModelUserSelectionEnabled != null ? userViewModelUserSelectionEnabled.getValue() : null;
            } else {
                userSelectionEnabled = null;
            }
        } else {
            userSelectionEnabled = null;
            userName = null;
            userImageUrl = null;
            userInitials = null;
        }

        Spanned secondDetailTextValue;
        String info;
        Spanned message;
        Spanned firstDetailTextValue;
        int secondDetailVisibility;
        int actionVisibility;
        boolean actionClickable;
        String title;
        boolean useDefaultStatus;
        String subtitle;
        int detailsVisibility;
        String detail;
        int firstDetailVisibility;

        // 0x1b6f7d combines every detail view model field bit with 0x80000 and 0x100000, and
        // leaves out the user bits 0x2 and 0x1000 and the included-binding bits 0x80 and 0x8000. A
        // change that touches only user data skips this whole block.
        if ((dirtyFlags & 0x1b6f7dL) != 0L) {
            if ((dirtyFlags & 0x180001L) != 0L) {
                LiveData<Spanned> viewModelFirstDetailText = viewModel != null ? viewModel.getFirstDetailText() : null;
                updateLiveDataRegistration(0, viewModelFirstDetailText);
                firstDetailTextValue = viewModelFirstDetailText != null ? viewModelFirstDetailText.getValue() : null;
            } else {
                firstDetailTextValue = null;
            }
            if ((dirtyFlags & 0x180004L) != 0L) {
                LiveData<String> viewModelDetail = viewModel != null ? viewModel.getDetail() : null;
                updateLiveDataRegistration(2, viewModelDetail);
                detail = viewModelDetail != null ? viewModelDetail.getValue() : null;
            } else {
                detail = null;
            }
            // Each value here uses a mask made of its own field bit OR 0x180000; for example,
            // 0x180008 is field 3. So a value is recomputed when its LiveData changes, when the
            // view model is replaced, or on full invalidation.
            long detailsVisibleFlags = dirtyFlags & 0x180008L;
            if (detailsVisibleFlags != 0L) {
                LiveData<Boolean> viewModelDetailsVisible = viewModel != null ? viewModel.getDetailsVisible() : null;
                updateLiveDataRegistration(3, viewModelDetailsVisible);
                // safeUnbox turns a null LiveData or a null value into false, so missing data
                // hides the view with GONE instead of throwing.
                boolean detailsVisible = ViewDataBinding.safeUnbox(viewModelDetailsVisible != null ? viewModelDetailsVisible.getValue() : null);
                if (detailsVisibleFlags != 0L) {
                    dirtyFlags |= detailsVisible ? 0x4000000L : 0x2000000L;
                }
                detailsVisibility = detailsVisible ? View.VISIBLE : View.GONE;
            } else {
                // This 0 placeholder is never written to a view: the matching write at the end is
                // guarded by the same mask, and that mask is zero on this path.
                detailsVisibility = 0;
            }
            if ((dirtyFlags & 0x180010L) != 0L) {
                LiveData<Spanned> viewModelSecondDetailText = viewModel != null ? viewModel.getSecondDetailText() : null;
                updateLiveDataRegistration(4, viewModelSecondDetailText);
                secondDetailTextValue = viewModelSecondDetailText != null ? viewModelSecondDetailText.getValue() : null;
            } else {
                secondDetailTextValue = null;
            }
            long actionVisibleFlags = dirtyFlags & 0x180020L;
            if (actionVisibleFlags != 0L) {
                LiveData<Boolean> viewModelActionVisible = viewModel != null ? viewModel.getActionVisible() : null;
                updateLiveDataRegistration(5, viewModelActionVisible);
                boolean actionVisible = ViewDataBinding.safeUnbox(viewModelActionVisible != null ? viewModelActionVisible.getValue() : null);
                if (actionVisibleFlags != 0L) {
                    dirtyFlags |= actionVisible ? 0x10000000L : 0x8000000L;
                }
                actionVisibility = actionVisible ? View.VISIBLE : View.GONE;
            } else {
                actionVisibility = 0;
            }
            if ((dirtyFlags & 0x180040L) != 0L) {
                LiveData<String> viewModelTitle = viewModel != null ? viewModel.getTitle() : null;
                updateLiveDataRegistration(6, viewModelTitle);
                title = viewModelTitle != null ? viewModelTitle.getValue() : null;
            } else {
                title = null;
            }
            if ((dirtyFlags & 0x180100L) != 0L) {
                LiveData<String> viewModelInfo = viewModel != null ? viewModel.getInfo() : null;
                updateLiveDataRegistration(8, viewModelInfo);
                info = viewModelInfo != null ? viewModelInfo.getValue() : null;
            } else {
                info = null;
            }
            if ((dirtyFlags & 0x180200L) != 0L) {
                LiveData<Boolean> viewModelActionClickable = viewModel != null ? viewModel.getActionClickable() : null;
                updateLiveDataRegistration(9, viewModelActionClickable);
                // Clickability is kept as a raw boolean rather than turned into a visibility, and
                // a null value unboxes to not clickable.
                actionClickable = ViewDataBinding.safeUnbox(viewModelActionClickable != null ? viewModelActionClickable.getValue() : null);
            } else {
                actionClickable = false;
            }
            long firstDetailVisibleFlags = dirtyFlags & 0x180800L;
            if (firstDetailVisibleFlags != 0L) {
                LiveData<Boolean> viewModelFirstDetailVisible = viewModel != null ? viewModel.getFirstDetailVisible() : null;
                updateLiveDataRegistration(11, viewModelFirstDetailVisible);
                boolean firstDetailVisible = ViewDataBinding.safeUnbox(viewModelFirstDetailVisible != null ? viewModelFirstDetailVisible.getValue() : null);
                if (firstDetailVisibleFlags != 0L) {
                    dirtyFlags |= firstDetailVisible ? 0x1000000L : 0x800000L;
                }
                firstDetailVisibility = firstDetailVisible ? View.VISIBLE : View.GONE;
            } else {
                firstDetailVisibility = 0;
            }
            // Mask 0x182400 adds the status bit 0x400 to this field's own bit 0x2000. A status
            // change therefore also passes here and sets the branch bit that enables the status
            // read below.
            long useDefaultStatusFlags = dirtyFlags & 0x182400L;
            if (useDefaultStatusFlags != 0L) {
                LiveData<Boolean> viewModelUseDefaultStatus = viewModel != null ? viewModel.getUseDefaultStatus() : null;
                updateLiveDataRegistration(13, viewModelUseDefaultStatus);
                useDefaultStatus = ViewDataBinding.safeUnbox(viewModelUseDefaultStatus != null ? viewModelUseDefaultStatus.getValue() : null);
                if (useDefaultStatusFlags != 0L) {
                    // 0x20000000, set when the default status is not used, is what gates the
                    // status read below. These branch bits live only in the local copy and never
                    // reach mDirtyFlags.
                    if (useDefaultStatus) {
                        dirtyFlags |= 0x40000000L;
                    } else {
                        dirtyFlags |= 0x20000000L;
                    }
                }
            } else {
                useDefaultStatus = false;
            }
            long secondDetailVisibleFlags = dirtyFlags & 0x184000L;
            if (secondDetailVisibleFlags != 0L) {
                LiveData<Boolean> viewModelSecondDetailVisible = viewModel != null ? viewModel.getSecondDetailVisible() : null;
                updateLiveDataRegistration(14, viewModelSecondDetailVisible);
                boolean secondDetailVisible = ViewDataBinding.safeUnbox(viewModelSecondDetailVisible != null ? viewModelSecondDetailVisible.getValue() : null);
                if (secondDetailVisibleFlags != 0L) {
                    dirtyFlags |= secondDetailVisible ? 0x400000L : 0x200000L;
                }
                secondDetailVisibility = secondDetailVisible ? View.VISIBLE : View.GONE;
            } else {
                secondDetailVisibility = 0;
            }
            if ((dirtyFlags & 0x190000L) != 0L) {
                LiveData<Spanned> viewModelMessage = viewModel != null ? viewModel.getMessage() : null;
                updateLiveDataRegistration(16, viewModelMessage);
                message = viewModelMessage != null ? viewModelMessage.getValue() : null;
            } else {
                message = null;
            }
            if ((dirtyFlags & 0x1a0000L) != 0L) {
                LiveData<String> viewModelSubtitle = viewModel != null ? viewModel.getSubtitle() : null;
                updateLiveDataRegistration(17, viewModelSubtitle);
                subtitle = viewModelSubtitle != null ? viewModelSubtitle.getValue() : null;
            } else {
                subtitle = null;
            }
        } else {
            subtitle = null;
            secondDetailVisibility = 0;
            title = null;
            detailsVisibility = 0;
            detail = null;
            secondDetailTextValue = null;
            info = null;
            useDefaultStatus = false;
            message = null;
            firstDetailTextValue = null;
            firstDetailVisibility = 0;
            actionClickable = false;
            actionVisibility = 0;
        }

        // the status text is only read when the default status is not used
        String status;
        // Example: the status LiveData posts a new value and sets 0x400, so statusFlags becomes
        // 0x400. If useDefaultStatus reads false, 0x20000000 is set, and the string read here
        // becomes statusText. If it reads true, this block is skipped and status stays null.
        if ((dirtyFlags & 0x20000000L) != 0L) {
            LiveData<String> viewModelStatus = viewModel != null ? viewModel.getStatus() : null;
            updateLiveDataRegistration(10, viewModelStatus);
            status = viewModelStatus != null ? viewModelStatus.getValue() : null;
        } else {
            status = null;
        }
        long statusFlags = dirtyFlags & 0x182400L;
        // There are three cases. With no status-related bit, the result is null and nothing is
        // written. With the default status, a fixed string resource is taken from the root's
        // context. Otherwise the status LiveData value is shown, which may be null.
        String statusText = statusFlags != 0L ? useDefaultStatus ? getRoot().getContext().getString(2132017622) : status : null;
        // batch finished

        if ((dirtyFlags & 0x184000L) != 0L) {
            // The title and the included text's root share one visibility value, so they appear
            // and disappear together.
            this.secondDetailTitle.setVisibility(secondDetailVisibility);
            this.secondDetailText.getRoot().setVisibility(secondDetailVisibility);
        }
        if ((dirtyFlags & 0x180010L) != 0L) {
            // Hands the Spanned to the included binding; its own views are updated when
            // executeBindingsOn runs at the end of this method.
            this.secondDetailText.setText(secondDetailTextValue);
        }
        if ((dirtyFlags & 0x100000L) != 0L) {
            // Only a full invalidation reaches this block. The label comes from a formatted string
            // resource with an empty argument, and the row's click listener is attached once
            // rather than on every pass.
            TextViewBindingAdapter.setText(this.labelTextView, getRoot().getContext().getString(2132017318, ""));
            this.userRowLayout.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x140002L) != 0L) {
            TextViewBindingAdapter.setText(this.userNameTextView, userName);
            // The URL and initials come from the same user state in this pass, so the loader
            // receives a matching pair; both are null when no state is available.
            ImageLoader2.loadImage(this.userImageView, userImageUrl, userInitials, "profileInitials", null, null);
        }
        if ((dirtyFlags & 0x180040L) != 0L) {
            TextViewBindingAdapter.setText(this.titleTextView, title);
        }
        if ((dirtyFlags & 0x180100L) != 0L) {
            TextViewBindingAdapter.setText(this.infoTextView, info);
        }
        if ((dirtyFlags & 0x1a0000L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleTextView, subtitle);
        }
        // The guard is the same statusFlags mask under which useDefaultStatus and the branch bits
        // were computed, so the null from the unused path is never written.
        if (statusFlags != 0L) {
            TextViewBindingAdapter.setText(this.statusTextView, statusText);
        }
        if ((dirtyFlags & 0x141000L) != 0L) {
            // Passes the possibly null Boolean straight to ViewAdapters.setVisible, whereas the
            // visibility flags above go through safeUnbox first.
            ViewAdapters.setVisible(this.userLayout, userSelectionEnabled);
        }
        if ((dirtyFlags & 0x180004L) != 0L) {
            TextViewBindingAdapter.setText(this.detailTextView, detail);
        }
        if ((dirtyFlags & 0x180008L) != 0L) {
            // Shows or hides the container of both included text bindings, separately from the
            // visibility each of them gets on its own.
            this.mboundView13.setVisibility(detailsVisibility);
        }
        if ((dirtyFlags & 0x180800L) != 0L) {
            // The first text's root and its title share one visibility value, mirroring the second
            // pair above.
            this.firstDetailText.getRoot().setVisibility(firstDetailVisibility);
            this.firstDetailTitle.setVisibility(firstDetailVisibility);
        }
        if ((dirtyFlags & 0x180001L) != 0L) {
            this.firstDetailText.setText(firstDetailTextValue);
        }
        if ((dirtyFlags & 0x190000L) != 0L) {
            TextViewBindingAdapter.setText(this.messageTextView, message);
        }
        if ((dirtyFlags & 0x180200L) != 0L) {
            // Clickability and visibility of actionLayout come from separate LiveData values, so
            // the area can be visible but not clickable.
            this.actionLayout.setClickable(actionClickable);
        }
        if ((dirtyFlags & 0x180020L) != 0L) {
            this.actionLayout.setVisibility(actionVisibility);
        }
            // The included bindings run their pending work only after this binding has handed them
            // new text, so that text is applied in this same pass.
            executeBindingsOn(firstDetailText);
            executeBindingsOn(secondDetailText);
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        UserViewModel userViewModel = mUserViewModel;

        // The click is ignored while no UserViewModel is set. sourceId is not read, because
        // mCallback1 is the only listener this class creates.
        if (userViewModel != null) {
            userViewModel.onUserSelectorClicked();
        }
    }
}
