/*
 * Lists perks in a single column, showing each perk's title rendered from HTML and its points,
 * signed by whether the perk earns or redeems. A tapped perk is passed to the base adapter's item
 * listener. The constructor hands the base a label function built from getPerkTypeLabel, while
 * every row uses the perk_list_item layout.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.R;
import com.weldaza.fma.model.Perk;

import java.util.List;
import java.util.Locale;

public class PerkAdapter extends BaseRecyclerAdapter<Perk> {

    public PerkAdapter(Context context, List<Perk> perks) {
        super(context, R.layout.list_grid_item, android.R.id.text1, perks, perk -> getPerkTypeLabel(context, perk));
        spanCount = 1;
    }

    /**
     * Redeem is tested before earn, so a perk with both flags gets the redeem label and a perk
     * with neither gets an empty string. The label is upper-cased in the default locale.
     */
    private static String getPerkTypeLabel(Context context, Perk perk) {
        if (perk.isRedeem()) {
            return context.getString(R.string.perk_label_redeem).toUpperCase(Locale.getDefault());
        }

        if (perk.isEarn()) {
            return context.getString(R.string.perk_label_earn).toUpperCase(Locale.getDefault());
        }

        return "";
    }

    @Override
    protected int getLayoutResId(int position) {
        return R.layout.perk_list_item;
    }

    @Override
    protected BaseItemViewHolder createViewHolder(int position, View itemView) {
        return new PerkViewHolder(itemView);
    }

    @Override
    protected void bindViewHolder(int position, RecyclerView.ViewHolder holder, int viewType) {
        Perk perk = getItem(position);
        PerkViewHolder viewHolder = (PerkViewHolder) holder;
        viewHolder.titleView.setText(Html.fromHtml(perk.getTitle()));

        String points;
        // Earn perks get a plus and redeem perks a minus, so 50 points shows as +50 or -50, and a
        // perk that is neither shows plain 50. Earn is tested first here.
        if (perk.isEarn()) {
            points = "+" + perk.getPoints();
        } else if (perk.isRedeem()) {
            points = "-" + perk.getPoints();
        } else {
            points = "" + perk.getPoints();
        }

        viewHolder.pointsView.setText(getContext().getString(R.string.perk_points_format, points));
    }

    @Override
    protected CharSequence getEmptyText() {
        return null;
    }

    private class PerkViewHolder extends BaseItemViewHolder {
        TextView titleView;
        TextView pointsView;

        public PerkViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            pointsView = itemView.findViewById(R.id.points);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time and checked with isValidPosition before getItem.
            // Nothing is sent when there is no itemListener.
            int position = getBindingAdapterPosition();
            if (itemListener != null && isValidPosition(position)) {
                itemListener.onItemClicked(getItem(position));
            }
        }
    }
}
