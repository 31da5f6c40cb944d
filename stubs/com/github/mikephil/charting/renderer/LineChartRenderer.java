// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves: only the members this app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws the data of a LineChart. The chart calls, in this order: drawData (clipped to the content
 * rect), drawExtras (circles, clipped), drawHighlighted (clipped), then drawValues. Subclasses may
 * override any of them; mChart.getPixelForX/getPixelForY map values to pixels and
 * mChart.getContentRect() is the plot area.
 */
public class LineChartRenderer {
    protected final LineChart mChart;
    /** Paint of the lines (stroke). */
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mCircleHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Path mLinePath = new Path();
    /**
     * Every set's values are drawn with this one formatter and one paint, dark grey at 9 dp.
     * MPAndroidChart takes the formatter, text colour and text size from each data set.
     */
    private final ValueFormatter valueFormatter = new ValueFormatter() { };

    public LineChartRenderer(LineChart chart) {
        mChart = chart;
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeJoin(Paint.Join.ROUND);
        mRenderPaint.setStrokeCap(Paint.Cap.ROUND);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCircleHolePaint.setStyle(Paint.Style.FILL);
        mCircleHolePaint.setColor(Color.WHITE);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setColor(Color.DKGRAY);
        mValuePaint.setTextSize(dp(9f));
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setColor(Color.rgb(255, 187, 115));
        mHighlightPaint.setStrokeWidth(dp(1f));
    }

    public void drawData(Canvas c) {
        LineData data = mChart.getData();
        if (data == null) return;
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    /** One polyline through the entries, in entry order. */
    protected void drawDataSet(Canvas c, ILineDataSet set) {
        mLinePath.reset();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = mChart.getPixelForX(e.getX());
            float y = mChart.getPixelForY(e.getY());
            if (i == 0) mLinePath.moveTo(x, y); else mLinePath.lineTo(x, y);
        }
        mRenderPaint.setColor(set.getColor());
        mRenderPaint.setStrokeWidth(dp(set.getLineWidth()));
        c.drawPath(mLinePath, mRenderPaint);
    }

    /** Circles on the entries of the sets that draw them, with a white hole. */
    public void drawExtras(Canvas c) {
        LineData data = mChart.getData();
        if (data == null) return;
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isDrawCirclesEnabled()) continue;
            float radius = dp(set.getCircleRadius());
            float hole = dp(set.getCircleHoleRadius());
            mCirclePaint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = mChart.getPixelForX(e.getX());
                float y = mChart.getPixelForY(e.getY());
                c.drawCircle(x, y, radius, mCirclePaint);
                if (hole < radius) c.drawCircle(x, y, hole, mCircleHolePaint);
            }
        }
    }

    /** The y value above each entry of the sets that draw values. */
    public void drawValues(Canvas c) {
        LineData data = mChart.getData();
        if (data == null) return;
        RectF content = mChart.getContentRect();
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isDrawValuesEnabled()) continue;
            float offset = (set.isDrawCirclesEnabled() ? dp(set.getCircleRadius()) : 0f) + dp(4f);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = mChart.getPixelForX(e.getX());
                float y = mChart.getPixelForY(e.getY());
                if (!content.contains(x, y)) continue;
                c.drawText(valueFormatter.getFormattedValue(e.getY()), x, y - offset, mValuePaint);
            }
        }
    }

    /** A vertical line through each highlighted x. */
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        RectF content = mChart.getContentRect();
        for (Highlight h : indices) {
            float x = mChart.getPixelForX(h.getX());
            // Only a vertical line is drawn, and the highlight's y and data set index are ignored.
            // MPAndroidChart by default also draws a horizontal line at the entry's y, in the
            // set's highlight colour.
            c.drawLine(x, content.top, x, content.bottom, mHighlightPaint);
        }
    }

    protected float dp(float value) {
        return value * mChart.getResources().getDisplayMetrics().density;
    }
}
