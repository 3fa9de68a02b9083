// Stand-in for MPAndroidChart's PieData (a pie's data set and how its values are drawn).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class PieData {
    private final PieDataSet dataSet;
    private boolean drawValues = true;
    private float valueTextSize = 13f;
    private int valueTextColor = Color.BLACK;
    private ValueFormatter valueFormatter;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /** Text size in dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /**
     * This stub stores a null formatter; the library's PieData ignores null and otherwise passes
     * the formatter to its data sets.
     */
    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** Sum of the slice values. */
    public float getYValueSum() {
        float sum = 0;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            sum += dataSet.getEntryForIndex(i).getValue();
        }
        return sum;
    }
}
