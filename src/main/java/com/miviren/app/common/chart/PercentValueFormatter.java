package com.miviren.app.common.chart;

import com.github.mikephil.charting.data.o;

import f.d.a.a.c.d_2;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class PercentValueFormatter extends d_2 {

    @Override
    public String g(float value, o entry) {

        // Two decimals rounded half-up, then the truncated count. For example, 12.5 with h() of
        // 7.9 gives 12.50%(7).
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);

        return new StringBuffer(df.format(value)).append("%")
                .append("(")
                .append(Float.valueOf(entry.h()).intValue())
                .append(")").toString();
    }
}
