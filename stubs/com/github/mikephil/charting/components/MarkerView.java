// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves: only the members this app calls.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * The view a chart draws over a highlighted entry, inflated from a layout resource. Subclasses
 * fill their views in refreshContent and then call super, which re-measures the marker.
 */
public class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    /** Called with the entry about to be shown. */
    public void refreshContent(Entry e, Highlight highlight) {
        measureAndLayout();
    }

    /**
     * Draws the marker centred above (posX, posY), or below it when there is no room above,
     * kept inside the canvas.
     */
    public void draw(Canvas canvas, float posX, float posY) {
        // The marker is centred above the point and flipped below it when it would leave the top.
        // MPAndroidChart's default puts its top-left corner at the point and shifts it only where
        // it would leave the chart.
        float left = posX - getWidth() / 2f;
        float top = posY - getHeight();
        if (top < 0) top = posY;
        left = Math.max(0f, Math.min(left, canvas.getWidth() - getWidth()));
        top = Math.min(top, canvas.getHeight() - getHeight());
        int save = canvas.save();
        canvas.translate(left, top);
        draw(canvas);
        canvas.restoreToCount(save);
    }

    private void measureAndLayout() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
