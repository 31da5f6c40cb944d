/*
 * Wraps the fragment_next_visit layout. It inflates the layout or takes a view that is already
 * inflated, looks up the one required child, a FragmentContainerView, and keeps it together with
 * the FrameLayout root. Every inflate path ends in bind, which fails fast when that child is
 * absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.weldaza.fma.R;

public final class FragmentNextVisitBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;
    @NonNull public final FragmentContainerView fragmentContainer;

    private FragmentNextVisitBinding(@NonNull FrameLayout rootView,
                                     @NonNull FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNextVisitBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNextVisitBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // Inflation itself never attaches, so the returned view is the layout root rather than the
        // parent; attaching is then done by hand, which needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_next_visit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNextVisitBinding bind(@NonNull View view) {
        // Searches the children of the given view for R.id.fragmentContainer. A missing child
        // aborts binding, and the message carries its resource name.
        FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(view, R.id.fragmentContainer);
        if (fragmentContainer == null) {
            final String missingId = view.getResources().getResourceName(R.id.fragmentContainer);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The bound view must itself be a FrameLayout, or the cast throws.
        return new FragmentNextVisitBinding((FrameLayout) view, fragmentContainer);
    }
}
