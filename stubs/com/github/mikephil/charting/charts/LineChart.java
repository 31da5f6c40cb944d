// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves: only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart view. With no entries it shows the no-data text; otherwise it draws the grid
 * background, the x axis and the left/right y axes (labels, grid lines, axis lines), then lets its
 * renderer draw the data sets, scaled into the axis ranges (the data follow the left axis). A tap
 * highlights the nearest entry within the max highlight distance and shows the marker there.
 * There is no zoom, scroll or animation: animateX only redraws, and the visible x range, pinch
 * zoom and scale settings are stored but not applied. Description and legend are not drawn.
 */
public class LineChart extends View {
    private static final float Y_SPACE = 0.1f;

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private MarkerView marker;
    private LineChartRenderer renderer;

    private String noDataText = "No chart data available.";
    /**
     * Defaults to true here, while MPAndroidChart's BarLineChartBase starts with the grid
     * background off. A chart that never calls setDrawGridBackground therefore shows a gray plot
     * area only in this stub.
     */
    private boolean drawGridBackground = true;
    private boolean pinchZoom;
    private boolean scaleEnabled = true;
    private float maxHighlightDistanceDp = 500f;
    private float visibleXRangeMaximum = Float.MAX_VALUE;

    private Highlight highlight;
    private Entry highlightedEntry;

    private final RectF contentRect = new RectF();
    private float xChartMin;
    private float xChartMax;
    private float yChartMin;
    private float yChartMax;
    private float rightMin;
    private float rightMax;
    private float[] xLabels = new float[0];
    private float[] leftLabels = new float[0];
    private float[] rightLabels = new float[0];

    private final Paint noDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridBackgroundPaint = new Paint();
    private final Path gridPath = new Path();

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        renderer = new LineChartRenderer(this);
        // MPAndroidChart paints the no-data text orange by default; this stub paints it gray until
        // setNoDataTextColor is called.
        noDataPaint.setColor(Color.GRAY);
        noDataPaint.setTextAlign(Paint.Align.CENTER);
        noDataPaint.setTextSize(dp(12f));
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(dp(10f));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.rgb(208, 208, 208));
        gridPaint.setStrokeWidth(dp(1f));
        axisLinePaint.setStyle(Paint.Style.STROKE);
        axisLinePaint.setColor(Color.GRAY);
        axisLinePaint.setStrokeWidth(dp(1f));
        gridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    // ---- members the app uses ----

    public LineData getData() { return data; }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        highlightedEntry = null;
        invalidate();
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public MarkerView getMarker() { return marker; }

    public void setMarker(MarkerView marker) { this.marker = marker; }

    public LineChartRenderer getRenderer() { return renderer; }

    public void setRenderer(LineChartRenderer renderer) {
        if (renderer != null) this.renderer = renderer;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        noDataPaint.setColor(color);
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }

    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }

    /** Max distance, in dp, between a tap and the entry it highlights. */
    public void setMaxHighlightDistance(float distanceDp) { maxHighlightDistanceDp = distanceDp; }

    /** Stored only: the stand-in always shows the whole x range. */
    public void setVisibleXRangeMaximum(float maxXRange) { visibleXRangeMaximum = maxXRange; }

    /** No animation engine: just redraws. */
    public void animateX(int durationMillis) { invalidate(); }

    // ---- for renderers ----

    /** The plot area, in pixels, as of the last layout pass of onDraw / touch. */
    public RectF getContentRect() { return contentRect; }

    public float getXChartMin() { return xChartMin; }

    public float getXChartMax() { return xChartMax; }

    public float getYChartMin() { return yChartMin; }

    public float getYChartMax() { return yChartMax; }

    /** Pixel x of an x value. */
    public float getPixelForX(float x) {
        return contentRect.left + (x - xChartMin) / (xChartMax - xChartMin) * contentRect.width();
    }

    /** Pixel y of a y value on the left axis. */
    public float getPixelForY(float y) {
        return toPixelY(y, yChartMin, yChartMax);
    }

    public boolean isEmpty() { return data == null || data.getEntryCount() == 0; }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepare()) {
            if (!TextUtils.isEmpty(noDataText)) {
                Paint.FontMetrics fm = noDataPaint.getFontMetrics();
                canvas.drawText(noDataText, getWidth() / 2f,
                        getHeight() / 2f - (fm.ascent + fm.descent) / 2f, noDataPaint);
            }
            return;
        }
        if (drawGridBackground) canvas.drawRect(contentRect, gridBackgroundPaint);
        drawXAxis(canvas);
        drawYAxis(canvas, axisLeft, leftLabels, yChartMin, yChartMax);
        drawYAxis(canvas, axisRight, rightLabels, rightMin, rightMax);

        int save = canvas.save();
        canvas.clipRect(contentRect);
        renderer.drawData(canvas);
        if (highlight != null) renderer.drawHighlighted(canvas, new Highlight[] {highlight});
        canvas.restoreToCount(save);
        renderer.drawExtras(canvas);
        renderer.drawValues(canvas);

        if (marker != null && highlightedEntry != null) {
            marker.draw(canvas, getPixelForX(highlightedEntry.getX()),
                    getPixelForY(highlightedEntry.getY()));
        }
    }

    /** Works out ranges, labels and the content rect; false when there is nothing to draw. */
    private boolean prepare() {
        if (isEmpty()) return false;
        xChartMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : data.getXMin();
        xChartMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : data.getXMax();
        if (xChartMax <= xChartMin) xChartMax = xChartMin + 1f;
        float[] left = yRange(axisLeft);
        yChartMin = left[0];
        yChartMax = left[1];
        float[] right = yRange(axisRight);
        rightMin = right[0];
        rightMax = right[1];
        xLabels = labelValues(xAxis, xChartMin, xChartMax);
        leftLabels = labelValues(axisLeft, yChartMin, yChartMax);
        rightLabels = labelValues(axisRight, rightMin, rightMax);

        float gap = dp(4f);
        // The library's BarLineChartBase keeps a minimum offset of 15 dp around the plot, where
        // this stub uses 8 dp, so the plot area comes out larger here.
        float offset = dp(8f);
        float l = getPaddingLeft() + offset;
        float t = getPaddingTop() + offset;
        float r = getWidth() - getPaddingRight() - offset;
        float b = getHeight() - getPaddingBottom() - offset;
        if (axisLeft.isEnabled()) l += maxLabelWidth(axisLeft, leftLabels) + gap;
        if (axisRight.isEnabled()) r -= maxLabelWidth(axisRight, rightLabels) + gap;
        if (xAxis.isEnabled()) {
            Paint.FontMetrics fm = labelPaint.getFontMetrics();
            float h = fm.descent - fm.ascent + gap;
            if (labelsOnTop()) t += h;
            if (labelsOnBottom()) b -= h;
        }
        contentRect.set(l, t, Math.max(l, r), Math.max(t, b));
        return true;
    }

    private float[] yRange(YAxis axis) {
        float dataMin = data.getYMin();
        float dataMax = data.getYMax();
        float space = (dataMax - dataMin) * Y_SPACE;
        if (space == 0f) space = Math.max(1f, Math.abs(dataMax) * Y_SPACE);
        float min = axis.isAxisMinCustom() ? axis.getAxisMinimum() : dataMin - space;
        float max = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : dataMax + space;
        if (max <= min) max = min + 1f;
        return new float[] {min, max};
    }

    /**
     * Forced label count: that many values spread evenly over [min, max]. Otherwise a rounded step
     * (1, 2 or 5 times a power of ten) near range / labelCount, raised to a multiple of the
     * granularity when that is on, and the multiples of the step inside [min, max].
     */
    private static float[] labelValues(AxisBase axis, float min, float max) {
        int count = axis.getLabelCount();
        float range = max - min;
        if (axis.isForceLabelsEnabled()) {
            float[] values = new float[count];
            for (int i = 0; i < count; i++) values[i] = min + i * range / (count - 1);
            return values;
        }
        double step = range / (double) count;
        if (!(step > 0) || Double.isInfinite(step)) return new float[] {min};
        double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
        double normalized = step / magnitude;
        // This rounds the step up to 1, 2, 5 or 10 times a power of ten. MPAndroidChart keeps the
        // step's leading digit unless it is above 5. For example, with min 0, max 18 and 6 labels
        // the raw step is 3: here it becomes 5 (labels 0, 5, 10, 15), but in the library it stays
        // 3.
        step = (normalized <= 1 ? 1 : normalized <= 2 ? 2 : normalized <= 5 ? 5 : 10) * magnitude;
        if (axis.isGranularityEnabled() && axis.getGranularity() > 0) {
            double granularity = axis.getGranularity();
            // The library only lifts a step that is smaller than the granularity up to it. Here
            // the step is raised to a multiple of it: with granularity 2, a step of 5 stays 5
            // there but becomes 6 here.
            step = Math.ceil(step / granularity - 1e-9) * granularity;
        }
        double first = Math.ceil(min / step - 1e-9) * step;
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            double v = first + i * step;
            if (v > max + step * 1e-6) break;
            values.add((float) v);
        }
        float[] out = new float[values.size()];
        for (int i = 0; i < out.length; i++) out[i] = values.get(i);
        return out;
    }

    private float maxLabelWidth(AxisBase axis, float[] labels) {
        ValueFormatter formatter = axis.getValueFormatter();
        float max = 0f;
        for (float v : labels) max = Math.max(max, labelPaint.measureText(formatter.getFormattedValue(v)));
        return max;
    }

    private boolean labelsOnTop() {
        XAxis.XAxisPosition p = xAxis.getPosition();
        return p == XAxis.XAxisPosition.TOP || p == XAxis.XAxisPosition.TOP_INSIDE
                || p == XAxis.XAxisPosition.BOTH_SIDED;
    }

    private boolean labelsOnBottom() {
        XAxis.XAxisPosition p = xAxis.getPosition();
        return p == XAxis.XAxisPosition.BOTTOM || p == XAxis.XAxisPosition.BOTTOM_INSIDE
                || p == XAxis.XAxisPosition.BOTH_SIDED;
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) return;
        ValueFormatter formatter = xAxis.getValueFormatter();
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        float gap = dp(4f);
        gridPaint.setPathEffect(xAxis.getGridDashPathEffect());
        labelPaint.setTextAlign(Paint.Align.CENTER);
        for (float v : xLabels) {
            float px = getPixelForX(v);
            if (px < contentRect.left - 0.5f || px > contentRect.right + 0.5f) continue;
            if (xAxis.isDrawGridLinesEnabled()) {
                gridPath.reset();
                gridPath.moveTo(px, contentRect.top);
                gridPath.lineTo(px, contentRect.bottom);
                canvas.drawPath(gridPath, gridPaint);
            }
            String label = formatter.getFormattedValue(v);
            float half = labelPaint.measureText(label) / 2f;
            float lx = Math.max(half, Math.min(px, getWidth() - half));
            if (labelsOnBottom()) canvas.drawText(label, lx, contentRect.bottom + gap - fm.ascent, labelPaint);
            if (labelsOnTop()) canvas.drawText(label, lx, contentRect.top - gap - fm.descent, labelPaint);
        }
        if (labelsOnBottom()) {
            canvas.drawLine(contentRect.left, contentRect.bottom, contentRect.right, contentRect.bottom, axisLinePaint);
        }
        if (labelsOnTop()) {
            canvas.drawLine(contentRect.left, contentRect.top, contentRect.right, contentRect.top, axisLinePaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] labels, float min, float max) {
        if (!axis.isEnabled()) return;
        boolean leftSide = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        ValueFormatter formatter = axis.getValueFormatter();
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        float gap = dp(4f);
        gridPaint.setPathEffect(axis.getGridDashPathEffect());
        labelPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float labelX = leftSide ? contentRect.left - gap : contentRect.right + gap;
        for (float v : labels) {
            float py = toPixelY(v, min, max);
            if (py < contentRect.top - 0.5f || py > contentRect.bottom + 0.5f) continue;
            if (axis.isDrawGridLinesEnabled()) {
                gridPath.reset();
                gridPath.moveTo(contentRect.left, py);
                gridPath.lineTo(contentRect.right, py);
                canvas.drawPath(gridPath, gridPaint);
            }
            canvas.drawText(formatter.getFormattedValue(v), labelX, py - (fm.ascent + fm.descent) / 2f, labelPaint);
        }
        float ax = leftSide ? contentRect.left : contentRect.right;
        canvas.drawLine(ax, contentRect.top, ax, contentRect.bottom, axisLinePaint);
    }

    private float toPixelY(float y, float min, float max) {
        return contentRect.bottom - (y - min) / (max - min) * contentRect.height();
    }

    // ---- touch: highlight the nearest entry ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!prepare()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            // Highlighting follows the finger from the first touch, and tapping the highlighted
            // entry again keeps it highlighted. The library instead highlights on a tap or drag
            // and clears a highlight whose entry is tapped a second time.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                highlightNearest(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void highlightNearest(float touchX, float touchY) {
        float best = dp(maxHighlightDistanceDp);
        Entry bestEntry = null;
        int bestSet = -1;
        List<ILineDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            ILineDataSet set = sets.get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float d = (float) Math.hypot(getPixelForX(e.getX()) - touchX, getPixelForY(e.getY()) - touchY);
                if (d <= best) {
                    best = d;
                    bestEntry = e;
                    bestSet = s;
                }
            }
        }
        highlightedEntry = bestEntry;
        highlight = bestEntry == null ? null : new Highlight(bestEntry.getX(), bestEntry.getY(), bestSet);
        if (marker != null && bestEntry != null) marker.refreshContent(bestEntry, highlight);
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
