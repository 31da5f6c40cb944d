/*
 * Binds a LinearLayout holding a ComposeView and a RecyclerView, both looked up by ID in bind,
 * which throws a NullPointerException naming the first ID it cannot find.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ComposeRecyclerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout mRootView;

    @NonNull
    public final ComposeView composeView;

    @NonNull
    public final RecyclerView recyclerView;

    private ComposeRecyclerBinding(@NonNull LinearLayout rootView, @NonNull ComposeView composeView,
            @NonNull RecyclerView recyclerView) {
        this.mRootView = rootView;
        this.composeView = composeView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return mRootView;
    }

    @NonNull
    public static ComposeRecyclerBinding bind(@NonNull View rootView) {
        // After a break, id still holds the failed lookup's ID, which the message reports by
        // resource name.
        int id;
        missingId: {
            id = 2131362180;
            ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
            if (composeView == null) {
                break missingId;
            }

            id = 2131362757;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after both children are found, so a wrong root
            // type shows up as ClassCastException once the lookups have succeeded.
            return new ComposeRecyclerBinding((LinearLayout) rootView, composeView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
