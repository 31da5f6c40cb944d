/*
 * Shows a paged list of reviews, with a loading row at the end while more are fetched. The loading
 * row is a null entry in items, which getItemViewType maps to type 0 and onCreateViewHolder turns
 * into a spinner holder; every other entry is type 1 and gets a review holder. Reviews can be
 * appended, replaced or removed by id, removed by location id, or swapped out wholesale, each
 * followed by the matching notify call. The item callback is read when a holder is created, so
 * setting it later reaches only holders made afterwards.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.R;
import com.weldaza.fma.core.domain.Review;
import com.weldaza.fma.core.domain.ReviewResponseOption;
import com.weldaza.fma.feature.profile.presentation.mapper.ProfileMapper;
import com.weldaza.fma.feature.profile.presentation.mapper.StaffMapperKt;
import com.weldaza.fma.imaging.ImageLoader2;
import com.mindbodyonline.contracts.interfaces.TaskCallback;

import java.util.ArrayList;
import java.util.List;

import formatting.ReviewRatingFormatter;

public class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private TaskCallback<Review> itemListener;
    private List<Review> items;
    /**
     * Tracks whether the null loading row has been appended.
     */
    private boolean loading = false;
    /**
     * Controls whether the reply line is filled. setShowDetails does not notify, so a change shows
     * only as rows rebind.
     */
    private boolean showDetails = true;

    public ReviewAdapter() {
        items = new ArrayList<>();
    }

    public void setLoading(boolean isLoading) {
        // Only a change of state does anything, so repeated calls with the same value add or
        // remove nothing.
        if (isLoading && !loading) {
            loading = true;
            // A null entry stands for the loading row
            items.add(null);
            notifyItemInserted(items.size() - 1);
        } else if (!isLoading && loading) {
            loading = false;
            // The null entry is removed only if it is still last. After removal, items.size()
            // equals its old index.
            if (!items.isEmpty() && items.get(items.size() - 1) == null) {
                items.remove(items.size() - 1);
                notifyItemRemoved(items.size());
            }
        }
    }

    public void addItems(List<Review> reviews) {
        // The inserted range starts at the old size; for example, 10 items plus 5 new ones
        // notifies positions 10 to 14.
        int position = items.size();
        items.addAll(reviews);
        notifyItemRangeInserted(position, reviews.size());
    }

    public void removeItemById(long reviewId) {
        int index = indexOfId(reviewId);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * A linear search by id that returns -1 when no review matches.
     */
    public int indexOfId(long reviewId) {
        for (int i = 0; i < items.size(); i++) {
            // Skips the null loading row, which has no id.
            if (items.get(i) != null && reviewId == items.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes the reviews written for the visit [visitId] (a review's location id is the id of the
     * visit it was written for).
     */
    public void removeReview(long visitId) {
        // Walking backwards keeps the indexes still to be checked valid as entries are removed.
        // Each removal is notified at its own index.
        for (int i = items.size() - 1; i >= 0; i--) {
            Review review = items.get(i);
            if (review != null && review.getLocationId() == visitId) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void setItemListener(TaskCallback<Review> itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Copies into the adapter's own list, which drops any loading row, while the loading flag
     * keeps its value.
     */
    public void setItems(List<Review> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the loading row and 1 a review; onCreateViewHolder depends on these values.
        return items.get(position) == null ? 0 : 1;
    }

    public void updateItem(Review review) {
        // A review whose id is not in the list is ignored.
        int position = indexOfId(review.getId());
        if (position >= 0) {
            items.set(position, review);
            notifyItemChanged(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, which matches the view type chosen for the position.
        if (holder instanceof ReviewViewHolder) {
            Review review = items.get(position);
            ((ReviewViewHolder) holder).bind(review, showDetails);
        } else {
            ((LoadingViewHolder) holder).setSpinning(true);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (type == 1) {
            View v = inflater.inflate(R.layout.review_item, parent, false);
            holder = new ReviewViewHolder(v, itemListener);
        } else {
            View v = inflater.inflate(R.layout.list_infinite_scroll_item, parent, false);
            holder = new LoadingViewHolder(v);
        }
        return holder;
    }

    public static class ReviewViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView nameView;
        private TextView dateView;
        private TextView bodyView;
        private TextView replyView;
        private RatingBar ratingBar;
        private TextView countView;
        private Review review;

        /**
         * The listener is captured at construction and used for every click on this holder.
         */
        public ReviewViewHolder(View itemView, final TaskCallback<Review> listener) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar_view);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            nameView = itemView.findViewById(R.id.name_view);
            dateView = itemView.findViewById(R.id.date_view);
            replyView = itemView.findViewById(R.id.reply_view);
            bodyView = itemView.findViewById(R.id.body_view);
            countView = itemView.findViewById(R.id.count_view);
            bodyView.setVisibility(View.VISIBLE);
            countView.setVisibility(View.VISIBLE);
            itemView.setOnClickListener((v)->onItemClick(listener, v));
        }

        private void onItemClick(TaskCallback listener, View v) {
            // Passes the review from the last bind, so a recycled holder reports the review it
            // currently shows.
            listener.onTaskComplete(review);
        }

        public void bind(Review review, boolean showDetails) {
            this.review = review;

            ratingBar.setRating(review.getRating());
            nameView.setText(nameView.getContext().getString(R.string.review_by_fmt, ProfileMapper.INSTANCE.toName(review.getRater())));
            dateView.setText(ReviewRatingFormatter.format(review.getDate()));

            // The staff display name is used only when the reply option is Present. Otherwise
            // response stays null and the reply line is cleared.
            String response = review.getReviewReply() instanceof ReviewResponseOption.Present ? StaffMapperKt.toDisplayName(review.getStaff()) : null;
            // Reply text is set when present and cleared otherwise, so a recycled holder shows
            // only this review's reply.
            if (!TextUtils.isEmpty(response) && showDetails) {
                replyView.setText(replyView.getContext().getString(R.string.replied_by_fmt, response));
            } else {
                replyView.setText(null);
            }

            // Whitespace at both ends of the review text is trimmed before display.
            bodyView.setText(review.getText().trim());
            // The rater's initials are passed along with the image URL for the circle-cropped
            // avatar.
            ImageLoader2.loadImage(avatarView, review.getRater().getImageUrl(),
                    ProfileMapper.INSTANCE.toInitials(review.getRater()), ImageLoader2.CIRCLE_CROP, null, null);
            countView.setText(String.valueOf(review.getUpVotes()));
        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.pagination_progress);
        }

        public void setSpinning(boolean spin) {
            // Indeterminate mode makes the bar animate without a progress value.
            progressBar.setIndeterminate(spin);
        }
    }
}
