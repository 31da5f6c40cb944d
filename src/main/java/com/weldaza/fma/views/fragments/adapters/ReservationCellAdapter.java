/*
 * Backs a ListView of reservation info cells, each showing a title, a text and an optional arrow.
 * getView inflates reservation_cell_item only when there is no view to recycle and stores a holder
 * in its tag. bindView reads that holder back to fill the row. Only rows whose item shows an arrow
 * are enabled.
 */
package com.weldaza.fma.views.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weldaza.fma.R;
import com.weldaza.fma.model.views.ReservationCellInfo;

import java.util.List;

public class ReservationCellAdapter extends ArrayAdapter<ReservationCellInfo> {
    
    private static class ReservationCellViewHolder {
        TextView descriptionView;
        TextView titleView;
        View arrowView;
    }

    public ReservationCellAdapter(Context context, List<ReservationCellInfo> objects) {
        // The resource id 0 is never used for inflation because getView inflates its own layout.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.reservation_cell_item, parent, false);
            initViewHolder(convertView);
        }
        
        bindView(position, convertView);
        return convertView;
    }

    public void bindView(int position, View convertView) {
        ReservationCellInfo item = getItem(position);
        // The cast relies on initViewHolder having tagged this view; a view that did not come from
        // getView carries no holder.
        ReservationCellViewHolder viewHolder = (ReservationCellViewHolder) convertView.getTag();

        // A null item fills the row with empty text and hides the arrow.
        viewHolder.descriptionView.setText(item != null ? item.getText() : "");
        viewHolder.titleView.setText(item != null ? item.getTitle() : "");
        viewHolder.arrowView.setVisibility(item != null && item.isShowArrow() ? View.VISIBLE : View.GONE);

        // The content description is set only when the item provides one.
        if (item != null && item.getTextDescription() != null) {
            viewHolder.descriptionView.setContentDescription(item.getTextDescription());
        }

    }


    public void initViewHolder(View convertView) {
        ReservationCellViewHolder viewHolder = new ReservationCellViewHolder();
        viewHolder.descriptionView = convertView.findViewById(R.id.text);
        viewHolder.titleView = convertView.findViewById(R.id.hint);
        viewHolder.arrowView = convertView.findViewById(R.id.arrow);
        convertView.setTag(viewHolder);
    }

    /**
     * Rows without an arrow report as disabled, so the list does not treat them as clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        ReservationCellInfo item = getItem(position);
        return item != null && item.isShowArrow();
    }
}
