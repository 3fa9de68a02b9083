// Stand-in for MPAndroidChart's Entry (one value of a chart).
package com.github.mikephil.charting.data;

/**
 * Holds only a y value; MPAndroidChart's Entry also has an x.
 */
public class Entry {
    private float y;

    public Entry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Entry, y: " + y;
    }
}
