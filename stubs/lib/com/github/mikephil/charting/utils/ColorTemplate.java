// Stand-in for MPAndroidChart's ColorTemplate (ready-made slice palettes).
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * These tones are not MPAndroidChart's own values for the palettes of these names.
 */
public class ColorTemplate {
    /** Soft tones. */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 230, 160), Color.rgb(255, 240, 150), Color.rgb(255, 205, 140),
            Color.rgb(150, 215, 240), Color.rgb(255, 160, 160)
    };
    /** Bright tones. */
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(220, 60, 110), Color.rgb(250, 140, 30), Color.rgb(245, 200, 20),
            Color.rgb(60, 170, 90), Color.rgb(40, 120, 200)
    };
}
