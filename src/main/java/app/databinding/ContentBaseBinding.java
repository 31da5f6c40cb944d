/*
 * Holds final references to sixteen views of one layout, fifteen typed as plain View and
 * infoLayout as a LinearLayout, so subclasses and callers reach them without looking them up. The
 * constructor forwards the binding component, root view and observed-field count to
 * ViewDataBinding and then stores each view argument in the field of the same name. No binding
 * logic is defined here; the class is abstract and leaves that to subclasses.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ContentBaseBinding extends ViewDataBinding {

    @NonNull
    public final View avatarView;

    @NonNull
    public final View nameView;

    @NonNull
    public final View emailView;

    @NonNull
    public final View phoneView;

    @NonNull
    public final View addressView;

    @NonNull
    public final View birthdayView;

    @NonNull
    public final View notesView;

    @NonNull
    public final View statusView;

    @NonNull
    public final View tagsView;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final View lastSeenView;

    @NonNull
    public final View joinedView;

    @NonNull
    public final View roleView;

    @NonNull
    public final View levelView;

    @NonNull
    public final View dividerView;

    @NonNull
    public final View footerView;

    protected ContentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View avatarView, View nameView, View emailView, View phoneView, View addressView,
            View birthdayView, View notesView, View statusView, View tagsView, LinearLayout infoLayout,
            View lastSeenView, View joinedView, View roleView, View levelView, View dividerView,
            View footerView) {
        // The count fixes how many observable-field slots the base class reserves for a subclass
        // to register and track; it has to reach ViewDataBinding before any view field is
        // assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarView = avatarView;
        this.nameView = nameView;
        this.emailView = emailView;
        this.phoneView = phoneView;
        this.addressView = addressView;
        this.birthdayView = birthdayView;
        this.notesView = notesView;
        this.statusView = statusView;
        this.tagsView = tagsView;
        this.infoLayout = infoLayout;
        this.lastSeenView = lastSeenView;
        this.joinedView = joinedView;
        this.roleView = roleView;
        this.levelView = levelView;
        this.dividerView = dividerView;
        this.footerView = footerView;
    }
}
