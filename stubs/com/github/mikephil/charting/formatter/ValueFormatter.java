// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves: only the members this app calls.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/** Turns an axis or entry value into its label; subclasses override getFormattedValue. */
public abstract class ValueFormatter {
    private final DecimalFormat format = new DecimalFormat("#,##0.#");

    /**
     * MPAndroidChart returns String.valueOf(value) here. This stub groups thousands and rounds to
     * at most one decimal.
     */
    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
