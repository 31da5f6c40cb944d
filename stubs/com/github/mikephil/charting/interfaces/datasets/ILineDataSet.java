// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves: only the members this app calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** What the chart and its renderer read from a line data set. */
public interface ILineDataSet {
    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    int getColor();

    /** In dp. */
    float getLineWidth();

    /** In dp. */
    float getCircleRadius();

    /** In dp. */
    float getCircleHoleRadius();

    boolean isDrawValuesEnabled();

    boolean isDrawCirclesEnabled();
}
