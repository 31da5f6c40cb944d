// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves: only the members this app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** Entries (sorted by x) plus how to draw them. Sizes are kept in dp. */
public class LineDataSet implements ILineDataSet {
    /**
     * getColor always returns this one colour, and there is no setter. In MPAndroidChart the set's
     * colour changes through setColor.
     */
    private static final int DEFAULT_COLOR = 0xFF3D7DD8;

    private final List<Entry> entries;
    private final String label;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private float circleHoleRadius = 2f;
    private boolean drawValues = true;
    private boolean drawCircles = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    /** Clamped to 0.2 .. 10 dp. */
    public void setLineWidth(float width) {
        lineWidth = Math.max(0.2f, Math.min(10f, width));
    }

    /** At least 1 dp. */
    public void setCircleRadius(float radius) {
        // A smaller radius is raised to the minimum here. MPAndroidChart ignores a radius below 1
        // dp, or a hole below 0.5 dp, logs an error and keeps the old value.
        circleRadius = Math.max(1f, radius);
    }

    /** At least 0.5 dp. */
    public void setCircleHoleRadius(float holeRadius) {
        circleHoleRadius = Math.max(0.5f, holeRadius);
    }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }

    @Override public String getLabel() { return label; }

    @Override public int getEntryCount() { return entries.size(); }

    @Override public Entry getEntryForIndex(int index) { return entries.get(index); }

    @Override public float getXMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : entries) min = Math.min(min, e.getX());
        return min;
    }

    @Override public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : entries) max = Math.max(max, e.getX());
        return max;
    }

    @Override public float getYMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : entries) min = Math.min(min, e.getY());
        return min;
    }

    @Override public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : entries) max = Math.max(max, e.getY());
        return max;
    }

    @Override public int getColor() { return DEFAULT_COLOR; }

    @Override public float getLineWidth() { return lineWidth; }

    @Override public float getCircleRadius() { return circleRadius; }

    @Override public float getCircleHoleRadius() { return circleHoleRadius; }

    @Override public boolean isDrawValuesEnabled() { return drawValues; }

    @Override public boolean isDrawCirclesEnabled() { return drawCircles; }
}
