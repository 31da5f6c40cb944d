/*
 * Feeds the view model's videos LiveData into the RecyclerView through ThumbnailBindingAdapter and
 * makes the headerText view call the view model's onHeaderClicked. Dirty bits record what changed:
 * 1 for the videos value, 2 for the view model, 4 for a full invalidate. executeBindings takes and
 * clears them under the lock. It re-registers the LiveData and pushes its list when any of the
 * three bits is set, and attaches the click listener only on a full invalidate. LiveData changes
 * arrive through onFieldChange for local field 0.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.feature.home.presentation.viewmodel.NewVideosViewModel;
import com.weldaza.fma.feature.home.presentation.viewmodel.VideoThumbnailViewModel;

import java.util.List;

import adapters.ThumbnailBindingAdapter;
import app.R;
import callback.ViewClickListener;

public class VideoListBinding extends NewVideosBinding implements ViewClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;
    @Nullable
    private final View.OnClickListener clickListener;
    /**
     * Starting at all bits set keeps hasPendingBindings true until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Places the view with id videos_title at index 3 of the four-slot bindings array; the
        // super call turns it into titleText.
        sViewsWithIds.put(R.id.videos_title, 3);
    }

    public VideoListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    @Override
    public void setViewModel(@Nullable NewVideosViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 2 is OR-ed in, so bits already pending from other changes are kept.
            this.mDirtyFlags |= 2L;
        }

        // 14 is the property id that setVariable also maps to the view model.
        this.notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        NewVideosViewModel ViewModel = this.mViewModel;
        // Mask 7 covers all three bits; after setViewModel alone the flags are 2, and 2 & 7 is 2,
        // so the videos are fetched and pushed again.
        long viewModelVideosGetValue7 = dirtyFlags & 7L;
        List videosValue = null;
        LiveData videos;
        if (viewModelVideosGetValue7 != 0L) {
            if (ViewModel != null) {
                videos = ViewModel.getVideos();
            } else {
                videos = null;
            }

            // Slot 0 is the only observed local field, matching the count 1 given to the base
            // class; a null LiveData leaves that slot observing nothing.
            this.updateLiveDataRegistration(0, videos);
            if (videos != null) {
                // A LiveData with no value yet, or a null view model, leaves the list null for the
                // adapter.
                videosValue = (List)videos.getValue();
            }
        }

        if (viewModelVideosGetValue7 != 0L) {
            ThumbnailBindingAdapter.setThumbnails(this.videoList, videosValue);
        }

        if ((dirtyFlags & 4L) != 0L) {
            // Bit 4 is set only by invalidateAll, which the constructor calls, so the listener is
            // attached on the first bind.
            this.headerText.setOnClickListener(this.clickListener);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onVideosChanged((LiveData)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onVideosChanged(LiveData<List<VideoThumbnailViewModel>> Videos, int fieldId) {
        // Field id 0 signals a change of the LiveData's value; returning true makes the base class
        // schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public final void onClick(int position, View view) {
        // The position argument is ignored, and with no view model set the click does nothing.
        NewVideosViewModel viewModel = this.mViewModel;
        if (viewModel != null) {
            viewModel.onHeaderClicked();
        }

    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (14 == variableId) {
            this.setViewModel((NewVideosViewModel)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    private VideoListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (TextView)bindings[3], (RecyclerView)bindings[2], (TextView)bindings[1]);
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag((Object)null);
        this.videoList.setTag((Object)null);
        this.headerText.setTag((Object)null);
        this.setRootTag(root);
        // The listener calls back into onClick with id 1; it is created before invalidateAll
        // so the first pass attaches a non-null listener.
        this.clickListener = new ViewClickListener(this, 1);
        this.invalidateAll();
    }
}
