// Stand-in for MPAndroidChart's ValueFormatter (turns a slice value into its label text).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;

/**
 * Formats with one decimal here; MPAndroidChart's getPieLabel passes the value to
 * getFormattedValue, which returns String.valueOf(value).
 */
public abstract class ValueFormatter {
    /** value is the slice's percentage when the chart uses percent values, else the raw value. */
    public String getPieLabel(float value, PieEntry pieEntry) {
        return new DecimalFormat("0.0").format(value);
    }
}
