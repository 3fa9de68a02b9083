package com.miviren.app.common.chart;

import com.github.mikephil.charting.data.PieEntry;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class PercentValueFormatter extends ValueFormatter {

    @Override
    public String getPieLabel(float value, PieEntry entry) {

        // Two decimals rounded half-up, then the truncated count. For example, 12.5 with a value of
        // 7.9 gives 12.50%(7).
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);

        return new StringBuffer(df.format(value)).append("%")
                .append("(")
                .append(Float.valueOf(entry.getValue()).intValue())
                .append(")").toString();
    }
}
