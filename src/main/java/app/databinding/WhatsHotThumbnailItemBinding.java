/*
 * Fills a thumbnail card from a WhatsHotThumbnailViewModel: its title LiveData sets the title
 * text, its imageUrl LiveData loads the image through ImageLoader2, and a click on the card root
 * calls the view model's onClick. Each input has its own bit in mDirtyFlags (0x1 title emitted,
 * 0x2 image URL emitted, 0x4 view model replaced, 0x8 full refresh), so executeBindings redoes
 * only the parts a change touches. Observers on the two LiveData objects use local field slots 0
 * and 1 and are moved whenever the view model is replaced.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import app.callback.ViewClickListener;

import com.weldaza.fma.feature.home.presentation.viewmodel.WhatsHotThumbnailViewModel;
import com.weldaza.fma.imaging.ImageLoader2;

public class WhatsHotThumbnailItemBinding extends WhatsHotThumbnailBinding implements ViewClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The view with this ID is found by ID instead of by tag and lands at index 3, passed to
        // the superclass as the ConstraintLayout.
        sViewsWithIds.put(2131362980, 3);
    }

    private long mDirtyFlags = -1;
    @Nullable
    private final View.OnClickListener mCallback1;

    public WhatsHotThumbnailItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers 4 views: a CardView at 0, an ImageView at 1, a TextView at 2 and the
        // ID-found ConstraintLayout at 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private WhatsHotThumbnailItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves two observed field slots, one for each LiveData.
        super(bindingComponent, root, 2
            , (CardView) bindings[0]
            , (ConstraintLayout) bindings[3]
            , (TextView) bindings[2]
            , (ImageView) bindings[1]
            );
        this.root.setTag(null);
        this.title.setTag(null);
        this.image.setTag(null);
        setRootTag(root);
        mCallback1 = new ViewClickListener(this, 1);
        // Sets only 0x8, which passes both the 0xd and 0xe masks, so the first bind fills
        // everything and installs the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        // Only id 14 is accepted; other ids return false, and a value of another type fails the
        // cast.
        boolean variableSet = true;
        // 14 is the id of the viewModel variable
        if (14 == variableId) {
            setViewModel((WhatsHotThumbnailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable WhatsHotThumbnailViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x4 is in both masks, so a new view model refreshes the title and the image and
            // re-registers both observers.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the title LiveData and slot 1 the image URL LiveData, matching the indices
        // given to updateLiveDataRegistration.
        switch (localFieldId) {
            case 0 :
                return onTitleChanged((LiveData<String>) object, fieldId);
            case 1 :
                return onImageUrlChanged((LiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onTitleChanged(LiveData<String> Title, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onImageUrlChanged(LiveData<String> ImageUrl, int fieldId) {
        // Field id 0 is the only one treated as a change; other ids return false and set no bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing together under the lock keeps a change that arrives mid-bind for
        // the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LiveData<String> viewModelTitle = null;
        LiveData<String> viewModelImageUrl = null;
        WhatsHotThumbnailViewModel viewModel = this.viewModel;
        String viewModelTitleGetValue = null;
        String viewModelImageUrlGetValue = null;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd is 0x8|0x4|0x1: a full refresh, a new view model or a title emission. For
            // example, an image URL emission alone sets 0x2, and 0x2 & 0xd is 0, so the title is
            // neither re-read nor rewritten.
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                }
                updateLiveDataRegistration(0, viewModelTitle);

                if (viewModelTitle != null) {
                    // read viewModel.title.getValue()
                    viewModelTitleGetValue = viewModelTitle.getValue();
                }
            }
            // 0xe is 0x8|0x4|0x2, the same rule for the image: a title emission (0x1) skips the
            // image reload.
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    // read viewModel.imageUrl
                    viewModelImageUrl = viewModel.getImageUrl();
                }
                // Moves the slot 1 observer to the current image URL LiveData, or removes it when
                // there is none.
                updateLiveDataRegistration(1, viewModelImageUrl);

                if (viewModelImageUrl != null) {
                    // read viewModel.imageUrl.getValue()
                    viewModelImageUrlGetValue = viewModelImageUrl.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Only a full refresh attaches the listener. The click reads this.viewModel when it
            // happens, so replacing the view model needs no new listener.
            this.root.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.title, viewModelTitleGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Runs only when an image bit changed. It passes the URL, which may be null, with the
            // scale type name centerCrop and a drawable resource resolved from the image view's
            // context.
            ImageLoader2.loadImage(this.image, viewModelImageUrlGetValue, null, "centerCrop", AppCompatResources.getDrawable(image.getContext(), 2131231477), null);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        WhatsHotThumbnailViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;



        // True when a view model is set, so clicks before setViewModel, or after the view model is
        // cleared, do nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onClick();
        }
    }
}
