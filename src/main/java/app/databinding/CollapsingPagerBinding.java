/*
 * Binds a CoordinatorLayout screen made of an app bar with a collapsing toolbar, top and bottom
 * ComposeViews, a content frame, a ViewPager2, a footer view and four included sub-layouts with
 * bindings of their own. bind resolves each child by ID in a fixed order and stops at the first
 * one that is missing, reporting its resource name in a NullPointerException. Each included layout
 * is passed to its own bind method as soon as its root view is found, before later IDs are looked
 * up.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.weldaza.fma.R;

public final class CollapsingPagerBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final IncludedSummaryBinding appBarBinding;

    @NonNull
    public final TabLayoutBinding bottomBarBinding;

    @NonNull
    public final ComposeView bottomCompose;

    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final ProfileBackgroundBinding headerBinding;

    @NonNull
    public final View footerView;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final ComposeView topCompose;

    @NonNull
    public final LoggedOutStateBinding loggedOutState;

    /**
     * In bind, the rootView and coordinator arguments are the same view, so getRoot and
     * coordinator refer to one object.
     */
    private CollapsingPagerBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ComposeView bottomCompose, @NonNull CoordinatorLayout coordinator,
            @NonNull IncludedSummaryBinding appBarBinding, @NonNull FrameLayout contentFrame,
            @NonNull AppBarLayout appBar, @NonNull CollapsingToolbarLayout collapsingToolbar,
            @NonNull ViewPager2 viewPager, @NonNull TabLayoutBinding bottomBarBinding,
            @NonNull ComposeView topCompose, @NonNull View footerView,
            @NonNull ProfileBackgroundBinding headerBinding,
            @NonNull LoggedOutStateBinding loggedOutState) {
        this.rootView = rootView;
        this.loggedOutState = loggedOutState;
        this.bottomCompose = bottomCompose;
        this.coordinator = coordinator;
        this.appBarBinding = appBarBinding;
        this.contentFrame = contentFrame;
        this.appBar = appBar;
        this.collapsingToolbar = collapsingToolbar;
        this.viewPager = viewPager;
        this.bottomBarBinding = bottomBarBinding;
        this.topCompose = topCompose;
        this.footerView = footerView;
        this.headerBinding = headerBinding;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CollapsingPagerBinding bind(@NonNull View rootView) {
        // id holds the ID of the most recent lookup, so the failure message names exactly the view
        // that was not found.
        int id;
        missingId: {
            id = 2131362180;
            ComposeView bottomCompose = ViewBindings.findChildViewById(rootView, id);
            if (bottomCompose == null) {
                break missingId;
            }

            // The root is the coordinator; the cast throws ClassCastException if the root is
            // another kind of view.
            CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

            id = 2131362675;
            // Looked up as a plain View because it is the root of an included layout;
            // IncludedSummaryBinding.bind wraps it in its typed binding.
            View appBarBinding = ViewBindings.findChildViewById(rootView, id);
            if (appBarBinding == null) {
                break missingId;
            }
            IncludedSummaryBinding binding_appBarBinding = IncludedSummaryBinding.bind(appBarBinding);

            id = 2131362676;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = 2131362684;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = 2131362685;
            CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
            if (collapsingToolbar == null) {
                break missingId;
            }

            id = 2131362859;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            id = 2131362956;
            // Another included layout root, wrapped by TabLayoutBinding.bind before the search
            // continues.
            View bottomBarBinding = ViewBindings.findChildViewById(rootView, id);
            if (bottomBarBinding == null) {
                break missingId;
            }
            TabLayoutBinding binding_bottomBarBinding = TabLayoutBinding.bind(bottomBarBinding);

            id = 2131362973;
            ComposeView topCompose = ViewBindings.findChildViewById(rootView, id);
            if (topCompose == null) {
                break missingId;
            }

            id = 2131363250;
            View footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }

            id = 2131363438;
            // Included layout root for the header, wrapped by ProfileBackgroundBinding.bind.
            View headerBinding = ViewBindings.findChildViewById(rootView, id);
            if (headerBinding == null) {
                break missingId;
            }
            ProfileBackgroundBinding binding_headerBinding = ProfileBackgroundBinding.bind(headerBinding);

            // Unlike the other lookups, this ID is taken by name from the app's R class instead of
            // as a numeric constant.
            id = R.id.logged_out_state;
            View loggedOutState = ViewBindings.findChildViewById(rootView, id);
            if (loggedOutState == null) {
                break missingId;
            }
            LoggedOutStateBinding binding_loggedOutState = LoggedOutStateBinding.bind(loggedOutState);

            // coordinator is passed twice, as the root and as the coordinator field.
            return new CollapsingPagerBinding(coordinator, bottomCompose, coordinator,
                    binding_appBarBinding, contentFrame, appBar, collapsingToolbar, viewPager,
                    binding_bottomBarBinding, topCompose, footerView, binding_headerBinding,
                    binding_loggedOutState);
        }
        // Reached only through a break; getResourceName turns the numeric ID into its
        // package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
