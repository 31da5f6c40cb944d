/*
 * Binds the class detail screen to a ClassDetailViewModel and a UserViewModel. Setters and
 * LiveData changes set bits in mDirtyFlags, and executeBindings later reads those bits to decide
 * which LiveData values to fetch and which views to update. Each observed LiveData or included
 * child binding owns one of 27 local slots, and onFieldChange routes a change in slot n to a
 * handler that sets that slot's bit. Higher bits are added during a pass to record which side of a
 * boolean was taken, so dependent values are read only when they are used. Ten included child
 * bindings receive the sub-view-models, the lifecycle owner and invalidation, and run at the end
 * of each pass, while button clicks come back through onClick with a numeric id.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDescriptionViewModel;
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailStateHolder;
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailViewModel;
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassHeaderViewModel;
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassLocationViewModel;
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassStaffViewModel;
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassUserViewModel;
import com.weldaza.fma.feature.empty.presentation.viewmodel.EmptyScreenViewModel;
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;

import adapters.BindingAdapters;
import callback.ViewClickListener;

/**
 * Concrete binding over the fields declared by ClassDetailBinding. It also receives clicks from
 * the two ViewClickListener instances created in the constructor, each tagged with its own id.
 */
public class FragmentClassDetailBinding extends ClassDetailBinding implements ViewClickListener.ClickCallback {

    /**
     * Describes which layouts are included under which parent views, so mapBindings can inflate
     * child bindings into indexes 9 to 18.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    /**
     * Maps view resource ids to binding-array indexes 19 to 26, for views that are found by id
     * rather than by binding tag.
     */
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS;
    /**
     * Taken from bindings[2]. The constructor only clears its tag, and the static include table
     * lists index 2 as the parent of the header, header V2, spot reservation and user includes.
     */
    @NonNull
    private final ConstraintLayout classDetailRoot;
    /**
     * Message line whose text comes from messageTextRes. It is shown exactly when the
     * headerLayoutVisible value is false or null.
     */
    @NonNull
    private final TextView titleText2;
    /**
     * Header container whose visibility is taken directly from the headerLayoutVisible LiveData.
     */
    @NonNull
    private final ConstraintLayout headerLayout;
    /**
     * Sends clicks with id 1 back into onClick; executeBindings attaches it to the secondary
     * button.
     */
    @Nullable
    private final View.OnClickListener onClickListener1;
    /**
     * Sends clicks with id 2 back into onClick; executeBindings attaches it to the action button.
     */
    @Nullable
    private final View.OnClickListener onClickListener2;
    /**
     * Pending-change bits, read and written only under the lock on this. Bits 0 to 26 follow the
     * local slots, 0x8000000 marks a new UserViewModel, 0x10000000 a new ClassDetailViewModel and
     * 0x20000000 a full rebind; the higher branch bits exist only inside executeBindings. The
     * starting value of all ones is replaced by invalidateAll at the end of the constructor.
     */
    private long mDirtyFlags = -1L;

    public FragmentClassDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated view tree and fills an array of 27 entries, using
        // INCLUDES for included layouts and VIEWS_WITH_IDS for views located by id. The private
        // constructor then assigns the fields from that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, INCLUDES, VIEWS_WITH_IDS));
    }

    /**
     * Handles slot 20, which executeBindings registers as spotReservationVisible. Only fieldId 0,
     * the value a LiveData listener reports on change, sets bit 0x100000; returning true lets the
     * base class request a rebind. Any other fieldId returns false and schedules nothing.
     */
    private boolean onChangeIsSaving(MediatorLiveData<Boolean> MediatorLiveDataBoolean, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 1048576L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 22, the classSpotReservation include. Bit 0x400000 only has to make the flags
     * nonzero, so a pass runs and ends by executing the include's own bindings.
     */
    private boolean onChangeSpotReservation(ClassCardBinding viewClassSpotReservation, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 4194304L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 0, the staffVisible LiveData. Bit 1 sends the pass through the headerV2Enabled
     * check, which then decides whether classStaff or classStaffAndAssistants receives the value.
     */
    private boolean onChangeIsLoading(MediatorLiveData<Boolean> MediatorLiveDataBoolean, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 1L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 1, the classStaff include. Bit 2 only has to make the flags nonzero, so the
     * include is executed again at the end of the next pass.
     */
    private boolean onChangeStaff(IncludedFooterBinding viewClassStaff, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 2L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 14, the emptyScreenVisible LiveData. Bit 0x4000 updates the empty screen's
     * visibility and, through the 0x30804000 mask, also recomputes whether the scroll view is
     * shown.
     */
    private boolean onChangeIsRefreshing(MutableLiveData<Boolean> MutableLiveDataBoolean, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 16384L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 7, the classStaffAndAssistants include. Bit 0x80 makes the next pass run that
     * include's pending bindings.
     */
    private boolean onChangeStaffAndAssistants(IncludedActionsBinding viewClassStaffAndAssistants, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 128L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 5, the classUser include. Bit 0x20 makes the next pass run that include's
     * pending bindings.
     */
    private boolean onChangeUser(IncludedCompositeBinding viewClassUser, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 32L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 4, the emptyScreen include. Bit 0x10 makes the next pass run that include's
     * pending bindings.
     */
    private boolean onChangeEmptyScreen(ClassDetailSectionBinding fragmentEmptyScreen, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 16L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 11, the loadingOverlay include. Bit 0x800 makes the next pass run that
     * include's pending bindings.
     */
    private boolean onChangeLoadingOverlay(ProgressFrameBase loadingOverlayData, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 2048L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 19, the userVisible LiveData. Bit 0x80000 falls inside the 0x28080000 mask, so
     * only the user include's visibility is re-read.
     */
    private boolean onChangeHasBookings(LiveData<Boolean> MediatorLiveDataBoolean, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 524288L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 21, the actionButtonText LiveData. Bit 0x200000 is part of 0x30200440, so the
     * action button label is chosen again.
     */
    private boolean onChangeTitleText(LiveData<String> MediatorLiveDataString, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 2097152L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 6, the useActionButtonText LiveData. Bit 0x40 re-evaluates whether the label
     * comes from direct text or from a string resource.
     */
    private boolean onChangeIsVisible(MediatorLiveData<Boolean> MediatorLiveDataBoolean, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 64L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 23, the contentVisible LiveData. Bit 0x800000 re-runs the scroll view decision.
     */
    private boolean onChangeIsEnabled(MediatorLiveData<Boolean> MediatorLiveDataBoolean, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 8388608L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 18, the loadingVisible LiveData. Bit 0x40000 updates the loading overlay's
     * visibility.
     */
    private boolean onChangeIsWaitlist(LiveData<Boolean> MediatorLiveDataBoolean, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 262144L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 12, the messageTextRes LiveData. Bit 0x1000 resets the message line's text.
     */
    private boolean onChangeCapacity(MediatorLiveData<Integer> MediatorLiveDataInteger, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 4096L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 13, the actionButtonIconRes LiveData. Bit 0x2000 re-decides whether the action
     * button gets an icon.
     */
    private boolean onChangeSpotCount(MediatorLiveData<Integer> MediatorLiveDataInteger, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 8192L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 8, the classDescription include. Bit 0x100 makes the next pass run that
     * include's pending bindings.
     */
    private boolean onChangeDescription(ClassDescriptionBinding viewClassDescription, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 256L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 15, the classHeader include. Bit 0x8000 makes the next pass run that include's
     * pending bindings.
     */
    private boolean onChangeHeader(IncludedScheduleBinding viewClassHeader, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 32768L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 10, the actionButtonTextRes LiveData. Bit 0x400 is part of 0x30200440, so the
     * label is chosen again.
     */
    private boolean onChangeMessageId(MediatorLiveData<Integer> MediatorLiveDataInteger, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 1024L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 16, the classHeaderV2 include. Bit 0x10000 makes the next pass run that
     * include's pending bindings.
     */
    private boolean onChangeHeaderV2(IncludedPriceBinding viewClassHeaderV2, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 65536L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 24, the secondaryButtonTextRes LiveData. Bit 0x1000000 resolves the secondary
     * button's text again.
     */
    private boolean onChangeLabelId(MediatorLiveData<Integer> MediatorLiveDataInteger, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 16777216L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 3, the headerLayoutVisible LiveData. Bit 0x8 updates both the header layout and
     * the message line from that one value.
     */
    private boolean onChangeIsBusy(MediatorLiveData<Boolean> MediatorLiveDataBoolean, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 8L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 9, the descriptionVisible LiveData. Bit 0x200 updates the description include's
     * visibility.
     */
    private boolean onChangeIsFull(LiveData<Boolean> MediatorLiveDataBoolean, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 512L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 2, the locationVisible LiveData. Like bit 1, bit 4 passes through the
     * headerV2Enabled check before the location include is updated.
     */
    private boolean onChangeIsChecked(MutableLiveData<Boolean> MutableLiveDataBoolean, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 4L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 25, the actionButtonVisible LiveData. Bit 0x2000000 updates the action button
     * and, inside 0x36000000, the spacer between the buttons.
     */
    private boolean onChangeIsExpanded(MediatorLiveData<Boolean> MediatorLiveDataBoolean, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 33554432L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 17, the classLocation include. Bit 0x20000 makes the next pass run that
     * include's pending bindings.
     */
    private boolean onChangeLocation(IncludedIdLocationBinding viewClassLocation, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 131072L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles slot 26, the secondaryButtonVisible LiveData. Bit 0x4000000 updates the secondary
     * button and the spacer.
     */
    private boolean onChangeIsVisibleOnly(MediatorLiveData<Boolean> MediatorLiveDataBoolean, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 67108864L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Receives clicks forwarded by the ViewClickListener instances: id 1 comes from the secondary
     * button's listener and id 2 from the action button's. The view-model is read into a local
     * once. A click while it is null is dropped, and any other id does nothing.
     */
    @Override
    public final void onClick(int viewId, View view) {
        switch (viewId) {
            case 1:
                {
                    ClassDetailViewModel classDetailViewModel = this.classDetailViewModel;
                    if (classDetailViewModel != null) {
                        classDetailViewModel.onSecondaryButtonClicked();
                    }
                    break;
                }
            case 2:
                {
                    ClassDetailViewModel classDetailViewModel = this.classDetailViewModel;
                    if (classDetailViewModel != null) {
                        classDetailViewModel.onActionButtonClicked();
                    }
                    break;
                }
        }
    }

    /**
     * Runs one binding pass. Each block tests the snapshot against a mask made of the bits it
     * depends on; on a match it fetches the LiveData from the view-model, re-registers its
     * observer in the same slot and derives local values. Later blocks update only the views whose
     * masks match, and branch bits added mid-pass let a value be read only for the side that uses
     * it.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking the flags and clearing them in one locked step means a change that arrives during
        // the pass sets fresh bits and leads to another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        UserViewModel userViewModel = this.userViewModel;
        ClassDetailViewModel classDetailViewModel = this.classDetailViewModel;
        Boolean userVisible;
        // 0x28080000 is a full rebind, a new UserViewModel or a userVisible change.
        // updateLiveDataRegistration keeps slot 19 observing the current LiveData; with no
        // view-model it is passed null and the visibility value stays null.
        if ((dirtyFlags & 0x28080000L) != 0L) {
            LiveData<Boolean> userVisibleData = userViewModel != null ? userViewModel.getUserVisible() : null;
            updateLiveDataRegistration(19, userVisibleData);
            userVisible = userVisibleData != null ? userVisibleData.getValue() : null;
        } else {
            userVisible = null;
        }
        boolean hasActionButtonIcon;
        boolean contentVisible;
        boolean headerV2Enabled;
        String secondaryButtonText;
        ClassLocationViewModel classLocationViewModel;
        LiveData<Boolean> emptyScreenVisibleData;
        ClassStaffViewModel classStaffViewModel;
        Boolean secondaryButtonVisible;
        Integer actionButtonIconRes;
        Boolean headerLayoutVisible;
        boolean secondaryButtonShown;
        Boolean loadingVisible;
        int messageTextRes;
        ClassUserViewModel classUserViewModel;
        boolean useActionButtonText;
        EmptyScreenViewModel emptyScreenViewModel;
        Boolean descriptionVisible;
        ClassDescriptionViewModel classDescriptionViewModel;
        boolean messageVisible;
        ClassDetailStateHolder classDetailStateHolder;
        ClassHeaderViewModel classHeaderViewModel;
        Boolean spotReservationVisible;
        Boolean emptyScreenVisible;
        LiveData<Boolean> actionButtonVisibleData;
        Boolean actionButtonVisible;
        // 0x37b4764d is the union of every later mask that depends on the ClassDetailViewModel. If
        // none matches, the else branch sets every derived value to null or false and no detail
        // LiveData is touched.
        if ((dirtyFlags & 0x37b4764dL) != 0L) {
            // Sub-view-models are fetched only on a new detail view-model or a full rebind
            // (0x30000000), the same mask under which they are handed to the includes.
            if ((dirtyFlags & 0x30000000L) != 0L && classDetailViewModel != null) {
                emptyScreenViewModel = classDetailViewModel.getEmptyScreenViewModel();
                classDetailStateHolder = classDetailViewModel.getClassDetailStateHolder();
                classHeaderViewModel = classDetailViewModel.getClassHeaderViewModel();
                classDescriptionViewModel = classDetailViewModel.getClassDescriptionViewModel();
                classStaffViewModel = classDetailViewModel.getClassStaffViewModel();
                classUserViewModel = classDetailViewModel.getClassUserViewModel();
                classLocationViewModel = classDetailViewModel.getClassLocationViewModel();
            } else {
                emptyScreenViewModel = null;
                classDetailStateHolder = null;
                classHeaderViewModel = null;
                classDescriptionViewModel = null;
                classStaffViewModel = null;
                classUserViewModel = null;
                classLocationViewModel = null;
            }
            // headerV2Enabled is a plain getter rather than an observed value. It is re-read only
            // on a new view-model, a full rebind, or a change in slot 0 or 2, whose consumers
            // depend on it.
            if ((dirtyFlags & 0x30000005L) != 0L) {
                headerV2Enabled = classDetailViewModel != null && classDetailViewModel.isHeaderV2Enabled();
                // the extra bits mark which dependent values have to be read below
                if ((dirtyFlags & 0x30000001L) != 0L) {
                    // Example: staffVisible changes (bit 1) with headerV2Enabled true, which adds
                    // 0x200000000 and 0x20000000000. The staff block below then reads
                    // staffVisible, but because 0x10000000000 is clear it leaves staffShown false.
                    dirtyFlags |= headerV2Enabled ? 0x20200000000L : 0x10100000000L;
                }
                if ((dirtyFlags & 0x30000004L) != 0L) {
                    // 0x100000000000 (header V2 off) is the only bit that makes the location
                    // LiveData be read. With header V2 on, 0x200000000000 is set instead and
                    // locationVisible stays false.
                    dirtyFlags |= headerV2Enabled ? 0x200000000000L : 0x100000000000L;
                }
            } else {
                headerV2Enabled = false;
            }
            if ((dirtyFlags & 0x30000008L) != 0L) {
                LiveData<Boolean> headerLayoutVisibleData = classDetailViewModel != null ? classDetailViewModel.getHeaderLayoutVisible() : null;
                updateLiveDataRegistration(3, headerLayoutVisibleData);
                headerLayoutVisible = headerLayoutVisibleData != null ? headerLayoutVisibleData.getValue() : null;
                // A null header value unboxes to false, so messageVisible becomes true and the
                // message line is shown.
                messageVisible = !ViewDataBinding.safeUnbox(headerLayoutVisible);
            } else {
                headerLayoutVisible = null;
                messageVisible = false;
            }
            // A change in slot 6, 10 or 21 re-reads the flag, because the final label depends on
            // all three. The branch bit 0x2000000000 (direct text) or 0x1000000000 (resource)
            // selects which source is read later.
            if ((dirtyFlags & 0x30200440L) != 0L) {
                LiveData<Boolean> useActionButtonTextData = classDetailViewModel != null ? classDetailViewModel.getUseActionButtonText() : null;
                updateLiveDataRegistration(6, useActionButtonTextData);
                useActionButtonText = ViewDataBinding.safeUnbox(useActionButtonTextData != null ? useActionButtonTextData.getValue() : null);
                dirtyFlags |= useActionButtonText ? 0x2000000000L : 0x1000000000L;
            } else {
                useActionButtonText = false;
            }
            if ((dirtyFlags & 0x30000200L) != 0L) {
                LiveData<Boolean> descriptionVisibleData = classDetailViewModel != null ? classDetailViewModel.getDescriptionVisible() : null;
                updateLiveDataRegistration(9, descriptionVisibleData);
                descriptionVisible = descriptionVisibleData != null ? descriptionVisibleData.getValue() : null;
            } else {
                descriptionVisible = null;
            }
            if ((dirtyFlags & 0x30001000L) != 0L) {
                LiveData<Integer> messageTextResData = classDetailViewModel != null ? classDetailViewModel.getMessageTextRes() : null;
                updateLiveDataRegistration(12, messageTextResData);
                // A missing value unboxes to 0, and that 0 is passed unchanged to setText on the
                // message line.
                messageTextRes = ViewDataBinding.safeUnbox(messageTextResData != null ? messageTextResData.getValue() : null);
            } else {
                messageTextRes = 0;
            }
            if ((dirtyFlags & 0x30002000L) != 0L) {
                LiveData<Integer> actionButtonIconResData = classDetailViewModel != null ? classDetailViewModel.getActionButtonIconRes() : null;
                updateLiveDataRegistration(13, actionButtonIconResData);
                actionButtonIconRes = actionButtonIconResData != null ? actionButtonIconResData.getValue() : null;
                // The icon is optional. A null resource id leaves hasActionButtonIcon false and
                // sets 0x40000000000, so no drawable is loaded and the button's icon is set to
                // null.
                hasActionButtonIcon = actionButtonIconRes != null;
                dirtyFlags |= hasActionButtonIcon ? 0x80000000000L : 0x40000000000L;
            } else {
                actionButtonIconRes = null;
                hasActionButtonIcon = false;
            }
            if ((dirtyFlags & 0x30004000L) != 0L) {
                // Kept in a method-wide variable so the scroll-view block can fall back to it.
                emptyScreenVisibleData = classDetailViewModel != null ? classDetailViewModel.getEmptyScreenVisible() : null;
                updateLiveDataRegistration(14, emptyScreenVisibleData);
                emptyScreenVisible = emptyScreenVisibleData != null ? emptyScreenVisibleData.getValue() : null;
            } else {
                emptyScreenVisible = null;
                emptyScreenVisibleData = null;
            }
            if ((dirtyFlags & 0x30040000L) != 0L) {
                LiveData<Boolean> loadingVisibleData = classDetailViewModel != null ? classDetailViewModel.getLoadingVisible() : null;
                updateLiveDataRegistration(18, loadingVisibleData);
                loadingVisible = loadingVisibleData != null ? loadingVisibleData.getValue() : null;
            } else {
                loadingVisible = null;
            }
            if ((dirtyFlags & 0x30100000L) != 0L) {
                LiveData<Boolean> spotReservationVisibleData = classDetailViewModel != null ? classDetailViewModel.getSpotReservationVisible() : null;
                updateLiveDataRegistration(20, spotReservationVisibleData);
                spotReservationVisible = spotReservationVisibleData != null ? spotReservationVisibleData.getValue() : null;
            } else {
                spotReservationVisible = null;
            }
            if ((dirtyFlags & 0x30804000L) != 0L) {
                // contentVisible gates the scroll view. With 0x800000000 (true), the later block
                // reads the empty-screen flag; with false, the scroll view is hidden without that
                // read.
                LiveData<Boolean> contentVisibleData = classDetailViewModel != null ? classDetailViewModel.getContentVisible() : null;
                updateLiveDataRegistration(23, contentVisibleData);
                contentVisible = ViewDataBinding.safeUnbox(contentVisibleData != null ? contentVisibleData.getValue() : null);
                dirtyFlags |= contentVisible ? 0x800000000L : 0x400000000L;
            } else {
                contentVisible = false;
            }
            if ((dirtyFlags & 0x31000000L) != 0L) {
                LiveData<Integer> secondaryButtonTextResData = classDetailViewModel != null ? classDetailViewModel.getSecondaryButtonTextRes() : null;
                updateLiveDataRegistration(24, secondaryButtonTextResData);
                int secondaryButtonTextRes = ViewDataBinding.safeUnbox(secondaryButtonTextResData != null ? secondaryButtonTextResData.getValue() : null);
                // The resource id is turned into a string with the root view's context. A null
                // value unboxes to 0 and is passed to getString as is.
                secondaryButtonText = getRoot().getContext().getString(secondaryButtonTextRes);
            } else {
                secondaryButtonText = null;
            }
            if ((dirtyFlags & 0x32000000L) != 0L) {
                // Kept method-wide because the spacer logic below registers slot 25 again from it.
                actionButtonVisibleData = classDetailViewModel != null ? classDetailViewModel.getActionButtonVisible() : null;
                updateLiveDataRegistration(25, actionButtonVisibleData);
                actionButtonVisible = actionButtonVisibleData != null ? actionButtonVisibleData.getValue() : null;
            } else {
                actionButtonVisible = null;
                actionButtonVisibleData = null;
            }
            if ((dirtyFlags & 0x36000000L) != 0L) {
                LiveData<Boolean> secondaryButtonVisibleData = classDetailViewModel != null ? classDetailViewModel.getSecondaryButtonVisible() : null;
                updateLiveDataRegistration(26, secondaryButtonVisibleData);
                secondaryButtonVisible = secondaryButtonVisibleData != null ? secondaryButtonVisibleData.getValue() : null;
                secondaryButtonShown = ViewDataBinding.safeUnbox(secondaryButtonVisible);
                // 0x36000000 covers both button visibilities. secondaryButtonShown then adds
                // 0x80000000 (shown) or 0x40000000 (hidden), and only the shown case reads the
                // action button's visibility below.
                dirtyFlags |= secondaryButtonShown ? 0x80000000L : 0x40000000L;
            } else {
                secondaryButtonShown = false;
                secondaryButtonVisible = null;
            }
        } else {
            // Nothing that depends on the detail view-model is dirty, so each derived value gets a
            // neutral default. The view updates below are guarded by the same masks and do not
            // apply these values.
            classLocationViewModel = null;
            actionButtonIconRes = null;
            spotReservationVisible = null;
            classUserViewModel = null;
            descriptionVisible = null;
            secondaryButtonShown = false;
            classHeaderViewModel = null;
            classDetailStateHolder = null;
            classDescriptionViewModel = null;
            emptyScreenViewModel = null;
            classStaffViewModel = null;
            actionButtonVisibleData = null;
            messageVisible = false;
            secondaryButtonVisible = null;
            useActionButtonText = false;
            emptyScreenVisibleData = null;
            secondaryButtonText = null;
            headerLayoutVisible = null;
            emptyScreenVisible = null;
            hasActionButtonIcon = false;
            messageTextRes = 0;
            loadingVisible = null;
            contentVisible = false;
            headerV2Enabled = false;
            actionButtonVisible = null;
        }
        Drawable actionButtonIconDrawable;
        // Set only when the icon resource is non-null, so getDrawable is reached only with a value
        // that was present.
        if ((dirtyFlags & 0x80000000000L) != 0L) {
            int iconRes = ViewDataBinding.safeUnbox(actionButtonIconRes);
            actionButtonIconDrawable = getRoot().getContext().getDrawable(iconRes);
        } else {
            actionButtonIconDrawable = null;
        }
        Boolean staffVisible;
        boolean staffShown;
        // 0x10200000000 matches either header V2 side. staffVisible is read in both cases because
        // classStaff uses it when V2 is off and classStaffAndAssistants when it is on.
        if ((dirtyFlags & 0x10200000000L) != 0L) {
            LiveData<Boolean> staffVisibleData = classDetailViewModel != null ? classDetailViewModel.getStaffVisible() : null;
            updateLiveDataRegistration(0, staffVisibleData);
            staffVisible = staffVisibleData != null ? staffVisibleData.getValue() : null;
            staffShown = (dirtyFlags & 0x10000000000L) != 0L ? ViewDataBinding.safeUnbox(staffVisible) : false;
        } else {
            staffShown = false;
            staffVisible = null;
        }
        boolean locationVisible;
        if ((dirtyFlags & 0x100000000000L) != 0L) {
            LiveData<Boolean> locationVisibleData = classDetailViewModel != null ? classDetailViewModel.getLocationVisible() : null;
            updateLiveDataRegistration(2, locationVisibleData);
            locationVisible = ViewDataBinding.safeUnbox(locationVisibleData != null ? locationVisibleData.getValue() : null);
        } else {
            locationVisible = false;
        }
        String actionButtonTextFromRes;
        // Reads the label resource only when useActionButtonText chose resources. A null value
        // unboxes to 0 and goes to getString as is.
        if ((dirtyFlags & 0x1000000000L) != 0L) {
            LiveData<Integer> actionButtonTextResData = classDetailViewModel != null ? classDetailViewModel.getActionButtonTextRes() : null;
            updateLiveDataRegistration(10, actionButtonTextResData);
            int actionButtonTextRes = ViewDataBinding.safeUnbox(actionButtonTextResData != null ? actionButtonTextResData.getValue() : null);
            actionButtonTextFromRes = getRoot().getContext().getString(actionButtonTextRes);
        } else {
            actionButtonTextFromRes = null;
        }
        boolean scrollViewShown;
        if ((dirtyFlags & 0x800000000L) != 0L) {
            // Reached only when contentVisible is true. Slot 14 is registered again and the value
            // re-read, and scrollViewShown is its negation, so a null or false empty-screen flag
            // shows the scroll view.
            LiveData<Boolean> emptyData = classDetailViewModel != null ? classDetailViewModel.getEmptyScreenVisible() : emptyScreenVisibleData;
            updateLiveDataRegistration(14, emptyData);
            if (emptyData != null) {
                emptyScreenVisible = emptyData.getValue();
            }
            scrollViewShown = !ViewDataBinding.safeUnbox(emptyScreenVisible);
        } else {
            scrollViewShown = false;
        }
        String actionButtonText;
        if ((dirtyFlags & 0x2000000000L) != 0L) {
            // Read only on the direct-text side; a null LiveData or value leaves the label null.
            LiveData<String> actionButtonTextData = classDetailViewModel != null ? classDetailViewModel.getActionButtonText() : null;
            updateLiveDataRegistration(21, actionButtonTextData);
            actionButtonText = actionButtonTextData != null ? actionButtonTextData.getValue() : null;
        } else {
            actionButtonText = null;
        }
        boolean actionButtonShown;
        // Reached only when the secondary button is shown. The action button's LiveData is fetched
        // again from the view-model, or the earlier lookup is reused when the view-model is null.
        if ((dirtyFlags & 0x80000000L) != 0L) {
            if (classDetailViewModel != null) {
                actionButtonVisibleData = classDetailViewModel.getActionButtonVisible();
            }
            updateLiveDataRegistration(25, actionButtonVisibleData);
            if (actionButtonVisibleData != null) {
                actionButtonVisible = actionButtonVisibleData.getValue();
            }
            actionButtonShown = ViewDataBinding.safeUnbox(actionButtonVisible);
        } else {
            actionButtonShown = false;
        }
        // Spacer rule traced: secondary true and action true give actionButtonShown true, bit
        // 0x8000000000 and VISIBLE (0). Secondary false forces actionButtonShown false, so the
        // spacer is GONE (8) whatever the action button's own value.
        long buttonsFlags = dirtyFlags & 0x36000000L;
        int spacerVisibility;
        if (buttonsFlags != 0L) {
            if (!secondaryButtonShown) {
                actionButtonShown = false;
            }
            dirtyFlags |= actionButtonShown ? 0x8000000000L : 0x4000000000L;
            // the spacer is only shown when both buttons are visible
            spacerVisibility = actionButtonShown ? 0 : 8;
        } else {
            // The spacer is updated only under the same mask, so this default is never applied to
            // it.
            spacerVisibility = 0;
        }
        // Staff visibility is split by header V2. When it is on, staffShown is forced false and
        // classStaffAndAssistants takes staffVisible; when it is off, staffAndAssistantsVisible is
        // false and classStaff keeps the value read above.
        long staffFlags = dirtyFlags & 0x30000001L;
        Boolean staffAndAssistantsVisible;
        if (staffFlags != 0L) {
            staffAndAssistantsVisible = headerV2Enabled ? ViewDataBinding.safeUnbox(staffVisible) : false;
            if (headerV2Enabled) {
                staffShown = false;
            }
        } else {
            staffAndAssistantsVisible = null;
            staffShown = false;
        }
        // The scroll view needs contentVisible true and the empty screen not visible. For example,
        // content true with empty true gives false, and content false gives false without reading
        // the empty flag.
        long scrollFlags = dirtyFlags & 0x30804000L;
        if (scrollFlags == 0L || !contentVisible) {
            scrollViewShown = false;
        }
        // Uses the direct text when useActionButtonText is true and the resource string otherwise;
        // the unused source was not read and is null.
        long actionTextFlags = dirtyFlags & 0x30200440L;
        String actionButtonLabel;
        if (actionTextFlags != 0L) {
            actionButtonLabel = useActionButtonText ? actionButtonText : actionButtonTextFromRes;
        } else {
            actionButtonLabel = null;
        }
        long actionIconFlags = dirtyFlags & 0x30002000L;
        // Without an icon resource the button receives a null icon rather than keeping an earlier
        // drawable.
        Drawable actionButtonIcon = actionIconFlags != 0L && hasActionButtonIcon ? actionButtonIconDrawable : null;
        long locationFlags = dirtyFlags & 0x30000004L;
        // The location include is shown only with header V2 off and locationVisible true.
        boolean locationShown = locationFlags != 0L && !headerV2Enabled ? locationVisible : false;
        if ((dirtyFlags & 0x36000000L) != 0L) {
            spacer.setVisibility(spacerVisibility);
        }
        if ((dirtyFlags & 0x30000200L) != 0L) {
            BindingAdapters.setVisible(classDescription.getRoot(), descriptionVisible);
        }
        // Runs only on a new detail view-model or a full rebind, because the sub-view-models and
        // the header V2 flag are not observed.
        if ((dirtyFlags & 0x30000000L) != 0L) {
            classDescription.setClassDescriptionViewModel(classDescriptionViewModel);
            BindingAdapters.setGone(classHeader.getRoot(), headerV2Enabled);
            classHeader.setClassHeaderViewModel(classHeaderViewModel);
            classHeaderV2.setClassDetailViewModel(classDetailViewModel);
            classHeaderV2.setClassHeaderViewModel(classHeaderViewModel);
            BindingAdapters.setVisible(classHeaderV2.getRoot(), headerV2Enabled);
            classHeaderV2.setClassLocationViewModel(classLocationViewModel);
            classLocation.setClassLocationViewModel(classLocationViewModel);
            classSpotReservation.setClassDetailStateHolder(classDetailStateHolder);
            classStaff.setClassStaffViewModel(classStaffViewModel);
            classStaffAndAssistants.setClassStaffViewModel(classStaffViewModel);
            classUser.setClassUserViewModel(classUserViewModel);
            emptyScreen.setEmptyScreenViewModel(emptyScreenViewModel);
        }
        if (locationFlags != 0L) {
            BindingAdapters.setVisible(classLocation.getRoot(), locationShown);
        }
        if ((0x30100000L & dirtyFlags) != 0L) {
            BindingAdapters.setVisible(classSpotReservation.getRoot(), spotReservationVisible);
        }
        if (staffFlags != 0L) {
            // After the split above, at most one of the two staff values can be true.
            BindingAdapters.setVisible(classStaff.getRoot(), staffShown);
            BindingAdapters.setVisible(classStaffAndAssistants.getRoot(), staffAndAssistantsVisible);
        }
        if ((0x28080000L & dirtyFlags) != 0L) {
            BindingAdapters.setVisible(classUser.getRoot(), userVisible);
        }
        // The user include receives the UserViewModel only when that variable changes or on a full
        // rebind (0x28000000).
        if ((0x28000000L & dirtyFlags) != 0L) {
            classUser.setUserViewModel(userViewModel);
        }
        if ((dirtyFlags & 0x30004000L) != 0L) {
            BindingAdapters.setVisible(emptyScreen.getRoot(), emptyScreenVisible);
        }
        if ((0x30040000L & dirtyFlags) != 0L) {
            BindingAdapters.setVisible(loadingOverlay.getRoot(), loadingVisible);
        }
        if ((dirtyFlags & 0x30001000L) != 0L) {
            titleText2.setText(messageTextRes);
        }
        // The message line and the header layout come from the same LiveData, with the message
        // line taking the negated value.
        if ((dirtyFlags & 0x30000008L) != 0L) {
            BindingAdapters.setVisible(titleText2, messageVisible);
            BindingAdapters.setVisible(headerLayout, headerLayoutVisible);
        }
        // Listeners are attached only on a full rebind (0x20000000), since the two listener fields
        // are fixed at construction.
        if ((0x20000000L & dirtyFlags) != 0L) {
            actionButton.setOnClickListener(onClickListener2);
            secondaryButton.setOnClickListener(onClickListener1);
        }
        if (actionTextFlags != 0L) {
            // TextViewBindingAdapter.setText returns early when the new text matches the current
            // one, so repeated passes with the same label do not reset the button's text.
            TextViewBindingAdapter.setText(actionButton, actionButtonLabel);
        }
        if (actionIconFlags != 0L) {
            actionButton.setIcon(actionButtonIcon);
        }
        // Uses the raw LiveData value rather than actionButtonShown; only the spacer combines the
        // two buttons.
        if ((0x32000000L & dirtyFlags) != 0L) {
            BindingAdapters.setVisible(actionButton, actionButtonVisible);
        }
        if (scrollFlags != 0L) {
            BindingAdapters.setVisible(scrollView, scrollViewShown);
        }
        if ((0x31000000L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(secondaryButton, secondaryButtonText);
        }
        // 0x34000000 is secondaryButtonVisible (slot 26) plus the new-user-view-model and
        // full-rebind bits.
        if ((dirtyFlags & 0x34000000L) != 0L) {
            BindingAdapters.setVisible(secondaryButton, secondaryButtonVisible);
        }
        // Each included binding then runs its own pending bindings, so values handed to it above
        // are applied before this pass returns.
        ViewDataBinding.executeBindingsOn(classHeader);
        ViewDataBinding.executeBindingsOn(classHeaderV2);
        ViewDataBinding.executeBindingsOn(classSpotReservation);
        ViewDataBinding.executeBindingsOn(classUser);
        ViewDataBinding.executeBindingsOn(classStaff);
        ViewDataBinding.executeBindingsOn(classStaffAndAssistants);
        ViewDataBinding.executeBindingsOn(classLocation);
        ViewDataBinding.executeBindingsOn(classDescription);
        ViewDataBinding.executeBindingsOn(loadingOverlay);
        ViewDataBinding.executeBindingsOn(emptyScreen);
    }

    /**
     * Stores the variable, marks 0x8000000, notifies property 13 (the id setVariable maps to this
     * setter) and requests a rebind. The views change only when that pass runs.
     */
    @Override
    public void setUserViewModel(@Nullable UserViewModel userViewModel) {
        this.userViewModel = userViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8000000L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    /**
     * Returns true if this binding has dirty bits or any include still has pending work. Its own
     * flags are checked under the lock first, then each include in turn.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        if (classHeader.hasPendingBindings()) {
            return true;
        }
        if (classHeaderV2.hasPendingBindings()) {
            return true;
        }
        if (classSpotReservation.hasPendingBindings()) {
            return true;
        }
        if (classUser.hasPendingBindings()) {
            return true;
        }
        if (classStaff.hasPendingBindings()) {
            return true;
        }
        if (classStaffAndAssistants.hasPendingBindings()) {
            return true;
        }
        if (classLocation.hasPendingBindings()) {
            return true;
        }
        if (classDescription.hasPendingBindings()) {
            return true;
        }
        if (loadingOverlay.hasPendingBindings()) {
            return true;
        }
        if (emptyScreen.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Marks 0x10000000, which is part of every 0x3…-prefixed mask, so the next pass re-reads all
     * detail LiveData and re-registers every slot against the new view-model.
     */
    @Override
    public void setClassDetailViewModel(@Nullable ClassDetailViewModel classDetailViewModel) {
        this.classDetailViewModel = classDetailViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10000000L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    /**
     * Replaces the flags with only 0x20000000, the full-rebind bit found in every top-level mask,
     * and invalidates each include before scheduling a pass.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20000000L;
        }
        classHeader.invalidateAll();
        classHeaderV2.invalidateAll();
        classSpotReservation.invalidateAll();
        classUser.invalidateAll();
        classStaff.invalidateAll();
        classStaffAndAssistants.invalidateAll();
        classLocation.invalidateAll();
        classDescription.invalidateAll();
        loadingOverlay.invalidateAll();
        emptyScreen.invalidateAll();
        requestRebind();
    }

    /**
     * Routes a change in a local slot to its handler. Each cast relies on the slot holding the
     * type registered for it: LiveData slots through updateLiveDataRegistration and include slots
     * for the child bindings. Unknown slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeIsLoading((MediatorLiveData<Boolean>) object, fieldId);
            case 1:
                return onChangeStaff((IncludedFooterBinding) object, fieldId);
            case 2:
                return onChangeIsChecked((MutableLiveData<Boolean>) object, fieldId);
            case 3:
                return onChangeIsBusy((MediatorLiveData<Boolean>) object, fieldId);
            case 4:
                return onChangeEmptyScreen((ClassDetailSectionBinding) object, fieldId);
            case 5:
                return onChangeUser((IncludedCompositeBinding) object, fieldId);
            case 6:
                return onChangeIsVisible((MediatorLiveData<Boolean>) object, fieldId);
            case 7:
                return onChangeStaffAndAssistants((IncludedActionsBinding) object, fieldId);
            case 8:
                return onChangeDescription((ClassDescriptionBinding) object, fieldId);
            case 9:
                return onChangeIsFull((LiveData<Boolean>) object, fieldId);
            case 10:
                return onChangeMessageId((MediatorLiveData<Integer>) object, fieldId);
            case 11:
                return onChangeLoadingOverlay((ProgressFrameBase) object, fieldId);
            case 12:
                return onChangeCapacity((MediatorLiveData<Integer>) object, fieldId);
            case 13:
                return onChangeSpotCount((MediatorLiveData<Integer>) object, fieldId);
            case 14:
                return onChangeIsRefreshing((MutableLiveData<Boolean>) object, fieldId);
            case 15:
                return onChangeHeader((IncludedScheduleBinding) object, fieldId);
            case 16:
                return onChangeHeaderV2((IncludedPriceBinding) object, fieldId);
            case 17:
                return onChangeLocation((IncludedIdLocationBinding) object, fieldId);
            case 18:
                return onChangeIsWaitlist((LiveData<Boolean>) object, fieldId);
            case 19:
                return onChangeHasBookings((LiveData<Boolean>) object, fieldId);
            case 20:
                return onChangeIsSaving((MediatorLiveData<Boolean>) object, fieldId);
            case 21:
                return onChangeTitleText((LiveData<String>) object, fieldId);
            case 22:
                return onChangeSpotReservation((ClassCardBinding) object, fieldId);
            case 23:
                return onChangeIsEnabled((MediatorLiveData<Boolean>) object, fieldId);
            case 24:
                return onChangeLabelId((MediatorLiveData<Integer>) object, fieldId);
            case 25:
                return onChangeIsExpanded((MediatorLiveData<Boolean>) object, fieldId);
            case 26:
                return onChangeIsVisibleOnly((MediatorLiveData<Boolean>) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * LiveData observers need a lifecycle owner, so after the base call the owner is passed to all
     * ten includes.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        classHeader.setLifecycleOwner(lifecycleOwner);
        classHeaderV2.setLifecycleOwner(lifecycleOwner);
        classSpotReservation.setLifecycleOwner(lifecycleOwner);
        classUser.setLifecycleOwner(lifecycleOwner);
        classStaff.setLifecycleOwner(lifecycleOwner);
        classStaffAndAssistants.setLifecycleOwner(lifecycleOwner);
        classLocation.setLifecycleOwner(lifecycleOwner);
        classDescription.setLifecycleOwner(lifecycleOwner);
        loadingOverlay.setLifecycleOwner(lifecycleOwner);
        emptyScreen.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Variable id 13 sets the UserViewModel and 14 the ClassDetailViewModel. An object of the
     * wrong type for either id fails on the cast, and any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (13 == variableId) {
            setUserViewModel((UserViewModel) variable);
        } else {
            if (14 != variableId) {
                return false;
            }
            setClassDetailViewModel((ClassDetailViewModel) variable);
        }
        return true;
    }

    /**
     * Takes the views from the array filled by mapBindings. The base class receives its fields in
     * a fixed index order, and this class keeps indexes 2, 4 and 5 itself.
     */
    private FragmentClassDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 27, (ConstraintLayout) bindings[22], (TextView) bindings[24], (FrameLayout) bindings[25], (Space) bindings[7],
                (ClassDescriptionBinding) bindings[16], (LinearLayout) bindings[3], (ConstraintLayout) bindings[0], (IncludedScheduleBinding) bindings[9], (Barrier) bindings[21],
                (IncludedPriceBinding) bindings[10], (IncludedIdLocationBinding) bindings[15], (ClassCardBinding) bindings[11], (IncludedFooterBinding) bindings[13], (IncludedActionsBinding) bindings[14], (IncludedCompositeBinding) bindings[12],
                (ComposeView) bindings[19], (ComposeView) bindings[20], (MaterialDivider) bindings[23], (ClassDetailSectionBinding) bindings[18], (ProgressFrameBase) bindings[17],
                (MaterialButton) bindings[8], (ScrollView) bindings[1], (Button) bindings[6], (View) bindings[26]);
        // Tags used to locate views during mapping are cleared once the views are held in fields.
        spacer.setTag(null);
        // setContainedBinding makes each include defer its rebind requests to this binding.
        setContainedBinding(classDescription);
        detailsContainer.setTag(null);
        rootLayout.setTag(null);
        setContainedBinding(classHeader);
        setContainedBinding(classHeaderV2);
        setContainedBinding(classLocation);
        setContainedBinding(classSpotReservation);
        setContainedBinding(classStaff);
        setContainedBinding(classStaffAndAssistants);
        setContainedBinding(classUser);
        setContainedBinding(emptyScreen);
        setContainedBinding(loadingOverlay);
        classDetailRoot = (ConstraintLayout) bindings[2];
        classDetailRoot.setTag(null);
        titleText2 = (TextView) bindings[4];
        titleText2.setTag(null);
        headerLayout = (ConstraintLayout) bindings[5];
        headerLayout.setTag(null);
        actionButton.setTag(null);
        scrollView.setTag(null);
        secondaryButton.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view.
        setRootTag(root);
        // The ids 1 and 2 are the values onClick switches on.
        onClickListener1 = new ViewClickListener(this, 1);
        onClickListener2 = new ViewClickListener(this, 2);
        // Schedules the first full pass and replaces the all-ones starting flags.
        invalidateAll();
    }

    static {
        // 27 matches the slot count passed to mapBindings.
        INCLUDES = new ViewDataBinding.IncludedLayouts(27);
        // Each setIncludes call gives the parent view's index, the included layout names, the
        // array indexes that receive the child bindings and the layout resources to inflate. Index
        // 0 is the root layout, holding the loading overlay (17) and the empty screen (18).
        INCLUDES.setIncludes(0, new String[] {"loading_overlay_data", "empty_screen_layout"},
                new int[] {17, 18},
                new int[] {2131558572, 2131558488});
        // bindings[2], the classDetailRoot field, holds the header, header V2, spot reservation
        // and user includes in indexes 9 to 12.
        INCLUDES.setIncludes(2, new String[] {"view_class_header", "view_class_header_v2", "view_class_spot_reservation", "view_class_user"},
                new int[] {9, 10, 11, 12},
                new int[] {2131558738, 2131558739, 2131558741, 2131558745});
        // bindings[3], a LinearLayout, holds the staff, staff-and-assistants, location and
        // description includes in indexes 13 to 16.
        INCLUDES.setIncludes(3, new String[] {"view_class_staff", "view_class_staff_and_assistants", "view_class_location", "view_class_description"},
                new int[] {13, 14, 15, 16},
                new int[] {2131558742, 2131558743, 2131558740, 2131558737});
        // Views located by resource id go into indexes 19 to 26, the last entries of the array.
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(2131362180, 19);
        VIEWS_WITH_IDS.put(2131362185, 20);
        VIEWS_WITH_IDS.put(2131362142, 21);
        VIEWS_WITH_IDS.put(2131361933, 22);
        VIEWS_WITH_IDS.put(2131362299, 23);
        VIEWS_WITH_IDS.put(2131361947, 24);
        VIEWS_WITH_IDS.put(2131362015, 25);
        VIEWS_WITH_IDS.put(2131363163, 26);
    }
}
