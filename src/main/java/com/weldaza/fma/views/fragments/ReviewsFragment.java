/*
 * Lists the client's reviews page by page in a swipe-to-refresh list. loadReviews requests one
 * page of PAGE_SIZE ratings for the current pageIndex and cache version. onRatingsLoaded maps the
 * ratings to reviews and hands them to the view model, while onRatingsError undoes a failed page
 * step. Scrolling near the end calls loadNextPage until a short page marks the end. A swipe, a
 * resume or a reported review reloads from page zero, and tapping an item opens a details dialog
 * whose result updates the adapter in place.
 */
package com.weldaza.fma.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.FragmentKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.android.ContextExtensionsKt;

import app.mapper2.RatingMapperKt;

import app.review.events.ReviewEvent2;

import credentials.CredentialsManager;

import com.android.volley.VolleyError;
import com.weldaza.fma.R;
import com.weldaza.fma.core.compose.toolbars.TopBarJvmKt;
import com.weldaza.fma.core.domain.Review;
import com.weldaza.fma.feature.reviews.ReviewDetailsDialog;
import com.weldaza.fma.views.viewmodels.ReviewsViewModel;
import com.mindbodyonline.contracts.interfaces.TaskCallback;
import com.mindbodyonline.domain.Rating;

import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.ArraysKt;

import org.koin.java.KoinJavaComponent;

import api.ReviewApi;

import navigation.NavigationHelper;

public class ReviewsFragment extends BaseFragment {
    /**
     * A page with fewer than this many ratings is taken as the last one.
     */
    private static final int PAGE_SIZE = 15;
    private final Lazy<ReviewsViewModel> viewModel =
            KoinJavaComponent.inject(ReviewsViewModel.class);
    private LinearLayoutManager layoutManager;
    private TextView emptyView;
    private CredentialsManager appState;
    /**
     * The cache version sent with each request, copied from the credentials manager on resume.
     */
    private int cachedVersion;
    private int pageIndex;
    /**
     * True while a next-page request is in flight. It suppresses the loading dialog and further
     * scroll-triggered loads.
     */
    private boolean isLoadingMore;
    /**
     * Set when a page comes back short and cleared only by a reload.
     */
    private boolean reachedEnd;
    protected SwipeRefreshLayout swipeRefresh;

    private ReviewsViewModel getViewModel() {
        return viewModel.getValue();
    }

    /**
     * Returns Unit so it can serve as the Kotlin callback that runs after the view model has
     * applied new ratings.
     */
    private Unit updateEmptyView() {
        emptyView.setVisibility(getViewModel().getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
        return Unit.INSTANCE;
    }

    private void onRatingsLoaded(boolean isRefresh, Rating[] ratings) {
        List<Review> reviewList = ArraysKt.map(ratings, RatingMapperKt::toReview);
        // Clears the adapter's loading row only after a paging request, since a reload never sets
        // it.
        if (isLoadingMore) {
            getViewModel().getAdapter().setLoading(false);
            isLoadingMore = false;
        }
        getDialogHelper().dismissProgress();
        swipeRefresh.setRefreshing(false);
        // For example, 15 ratings leave paging open while 9 mark the end. An exact multiple of 15
        // needs one more request that returns fewer, possibly zero, before the end is seen.
        if (ratings.length < PAGE_SIZE) {
            reachedEnd = true;
        }
        getViewModel().setRatings(reviewList, isRefresh, this::updateEmptyView);
    }

    private void onRatingsError(VolleyError volleyError) {
        if (isLoadingMore) {
            getViewModel().getAdapter().setLoading(false);
            isLoadingMore = false;
            // The page index was advanced before the request, so stepping it back lets the next
            // scroll retry the same page.
            pageIndex--;
        } else {
            // A failed first or reload request shows the empty view whatever the adapter holds.
            emptyView.setVisibility(View.VISIBLE);
        }
        getDialogHelper().dismissProgress();
        getDialogHelper().showError(volleyError);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * The dialog reports a deletion or an edit through the fragment result API. The adapter is
     * updated in place without refetching; a review reported as abusive reloads the list.
     */
    private void onReviewDetailsResult(String requestKey, Bundle result) {
        ReviewEvent2 reviewEvent2 = result.getParcelable("review.details.dialog.result");
        if (reviewEvent2 instanceof ReviewEvent2.ReviewDeleted) {
            getViewModel().getAdapter().removeReview(((ReviewEvent2.ReviewDeleted) reviewEvent2).getVisitId());
        } else if (reviewEvent2 instanceof ReviewEvent2.ReviewUpdate) {
            getViewModel().getAdapter().updateItem(((ReviewEvent2.ReviewUpdate) reviewEvent2).getRating());
        } else if (reviewEvent2 instanceof ReviewEvent2.ReviewReported) {
            // Loaded again, the list leaves out the reviews the client has blocked.
            loadReviews(true);
        }
    }

    private Unit navigateBack() {
        NavigationHelper.navigateBack(FragmentKt.findNavController(this), getActivity());
        return Unit.INSTANCE;
    }

    private void onRefresh() {
        loadReviews(true);
    }

    /**
     * Copies the credentials manager's cache version into cachedVersion when they differ. With no
     * credentials manager the old value is kept.
     */
    private void checkCacheVersion() {
        if (appState != null) {
            int currentCacheVersion = appState.getCacheVersion();
            if (currentCacheVersion != cachedVersion) {
                cachedVersion = currentCacheVersion;
            }
        }
    }

    private void setupList(View view) {
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this::onRefresh);
        RecyclerView listView = view.findViewById(android.R.id.list);
        layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        // A tap opens no dialog when one with the same tag is already attached.
        getViewModel().getAdapter().setItemListener(new TaskCallback<Review>() {
            @Override
            public void onTaskComplete(Review review) {
                Fragment existingDialog;
                FragmentManager fm = getChildFragmentManager();
                existingDialog = fm.findFragmentByTag("ReviewDetailsDialog");
                if (existingDialog == null) {
                    ReviewDetailsDialog detailsDialog = ReviewDetailsDialog.newInstance(review);
                    detailsDialog.show(fm, "ReviewDetailsDialog");
                    // Commits the show at once, so a second quick tap finds the dialog by its tag
                    // instead of opening another.
                    fm.executePendingTransactions();
                }

            }
        });
        listView.setAdapter(getViewModel().getAdapter());
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!reachedEnd && !isLoadingMore) {
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Loads ahead when the last visible row is within two of the end. With 15
                    // items, reaching position 13 triggers the next page.
                    if ((lastVisibleItem + 2) >= totalItemCount) {
                        loadNextPage();
                    }
                }
            }
        });
    }

    protected void loadReviews(final boolean reload) {
        // A reload restarts at page zero and reopens paging after an earlier short page.
        if (reload) {
            pageIndex = 0;
            reachedEnd = false;
        }

        // The blocking loading dialog is shown only when neither the swipe spinner nor the paging
        // row already signals progress.
        if (!swipeRefresh.isRefreshing() && !isLoadingMore) {
            getDialogHelper().showLoading();
        }

        ReviewApi.getInstance().getReviews().fetchReviews(
                cachedVersion,
                pageIndex,
                PAGE_SIZE,
                ratings -> onRatingsLoaded(reload, ratings),
                this::onRatingsError
        );
    }

    protected void loadNextPage() {
        // The flag is set before loadReviews so that it skips the loading dialog. The scroll
        // listener also stops requesting pages until this one returns.
        isLoadingMore = true;
        pageIndex++;
        getViewModel().getAdapter().setLoading(true);
        loadReviews(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the child fragment manager, the same one the details dialog is shown with,
        // so the dialog's results reach this fragment.
        getChildFragmentManager().setFragmentResultListener(
                "review.details.dialog.request",
                this,
                (requestKey, result) -> onReviewDetailsResult(requestKey, result)
        );
        appState = getFMAApplication().getCredentialsManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reviews, container, false);
        setupList(view);
        emptyView = view.findViewById(android.R.id.empty);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null,
                ContextExtensionsKt.tintDrawable(view.getContext(), ContextCompat.getColor(view.getContext(),
                        R.color.text_dark_green), R.drawable.ic_reviews_large),
                null, null);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        swipeRefresh.setRefreshing(false);
        getDialogHelper().dismissProgress();
        // onResume reloads from page zero in any case, so no partial page position survives a
        // pause.
        pageIndex = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkCacheVersion();
        // Each return to the screen refetches the first page with the current cache version.
        loadReviews(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TopBarJvmKt.setTopBar((ComposeView) view.findViewById(R.id.top_bar_empty), getString(R.string.reviews_title),
                this::navigateBack,
                null, null);
    }
}
