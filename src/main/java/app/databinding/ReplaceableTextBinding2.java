/*
 * Binds a nullable CharSequence variable to the TextView with id replaceable_text. setText, also
 * reached through setVariable with id 10, stores the value, marks bit 1 dirty and requests a
 * rebind. executeBindings later takes and clears all dirty bits under the object's lock and writes
 * the text when bit 1 or bit 2 is set. The three views come from the array that mapBindings fills
 * in the public constructor.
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

import com.weldaza.fma.feature.common.view.ReplaceableTextView;

import app.R;

public class ReplaceableTextBinding2 extends ReplaceableTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 marks a text change and bit 2 a full invalidate; starting at all bits set keeps
     * hasPendingBindings true until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Places the view with id replaceable_text at index 2 of the three-slot bindings array.
        sViewsWithIds.put(R.id.replaceable_text, 2);
    }

    public ReplaceableTextBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    @Override
    public void setText(@Nullable CharSequence Text) {
        this.mText = Text;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        CharSequence Text = this.mText;
        // Mask 3 covers both bits, so after invalidateAll (flags 2) the current text is written
        // even if it is null.
        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.replaceableText, Text);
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
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, the local field count being 0, so no field change
        // ever triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (10 == variableId) {
            this.setText((CharSequence)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    private ReplaceableTextBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView)bindings[2], (ReplaceableTextView)bindings[1], (ConstraintLayout)bindings[0]);
        this.replaceableText.setTag((Object)null);
        this.rootLayout.setTag((Object)null);
        this.setRootTag(root);
        // Schedules the first bind, so the text view receives the current mText, which is null if
        // setText was never called.
        this.invalidateAll();
    }
}
