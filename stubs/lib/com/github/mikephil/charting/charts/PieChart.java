// Stand-in for MPAndroidChart's PieChart (a view that draws the slices its PieData gives, with a legend).
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class PieChart extends View {
    private PieData data;
    private boolean drawHole = true;
    private boolean usePercentValues = false;
    private float entryLabelTextSize = 10f;
    private int entryLabelColor = Color.WHITE;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private String noDataText = "No chart data available.";
    /**
     * onDraw never reads this description, so no description label is drawn whether or not it is
     * enabled; MPAndroidChart's chart draws its description label while it is enabled, by default
     * in the lower right corner.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener selectionListener;
    private float phase = 1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF pie = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** Slice values are shown as percentages of the total. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    /** Drawn instead of the pie while there is no slice to draw. */
    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        selectionListener = l;
    }

    /** Grows the slices from nothing to their full size. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private boolean isEmpty() {
        return data == null || data.getDataSet().getEntryCount() == 0;
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        if (isEmpty()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            canvas.drawText(noDataText == null ? "" : noDataText, w / 2, h / 2, paint);
            return;
        }
        PieDataSet set = data.getDataSet();
        float left = 0, top = 0, right = w, bottom = h;
        if (legend.isEnabled()) {
            float[] box = drawLegend(canvas, set, w, h);
            if (!legend.isDrawInsideEnabled()) {
                if (legend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
                    if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) right -= box[0];
                    else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) left += box[0];
                } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) top += box[1];
                else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) bottom -= box[1];
            }
        }
        float radius = Math.max(0, Math.min(right - left, bottom - top) / 2 - dp(8));
        float cx = (left + right) / 2, cy = (top + bottom) / 2;
        pie.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float total = data.getYValueSum();
        float angle = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = total == 0 ? 0 : set.getEntryForIndex(i).getValue() / total * 360f * phase;
            paint.setColor(set.getColor(i));
            canvas.drawArc(pie, angle, sweep, true, paint);
            angle += sweep;
        }
        // Only an opaque white hole of half the radius is drawn here; MPAndroidChart's PieChart
        // also draws, by default, a half-transparent ring out to 55 percent of the radius around
        // its 50 percent hole.
        float inner = drawHole ? radius * 0.5f : 0;
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, inner, paint);
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(centerTextSize));
            canvas.drawText(centerText.toString(), cx, cy + paint.getTextSize() / 3, paint);
        }
        angle = 270f;
        ValueFormatter formatter = data.getValueFormatter();
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = total == 0 ? 0 : entry.getValue() / total * 360f * phase;
            double mid = Math.toRadians(angle + sweep / 2);
            float r = (radius + inner) / 2;
            float x = cx + (float) (r * Math.cos(mid)), y = cy + (float) (r * Math.sin(mid));
            angle += sweep;
            if (data.isDrawValuesEnabled()) {
                float value = usePercentValues && total != 0 ? entry.getValue() / total * 100f : entry.getValue();
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(dp(data.getValueTextSize()));
                String text = formatter != null ? formatter.getPieLabel(value, entry) : String.valueOf(value);
                canvas.drawText(text, x, y, paint);
                y += paint.getTextSize();
            }
            if (entry.getLabel() != null) {
                paint.setColor(entryLabelColor);
                paint.setTextSize(dp(entryLabelTextSize));
                canvas.drawText(entry.getLabel(), x, y, paint);
            }
        }
    }

    /** Draws a colour box and the label for each slice; returns the width and height it took. */
    private float[] drawLegend(Canvas canvas, PieDataSet set, float w, float h) {
        paint.setTextSize(dp(11));
        paint.setTextAlign(Paint.Align.LEFT);
        float boxSize = dp(8), gap = dp(4), line = paint.getTextSize() * 1.4f;
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float[] widths = new float[set.getEntryCount()];
        float width = 0, height = 0;
        for (int i = 0; i < widths.length; i++) {
            String label = set.getEntryForIndex(i).getLabel();
            widths[i] = boxSize + gap + paint.measureText(label == null ? "" : label) + gap * 2;
            width = vertical ? Math.max(width, widths[i]) : width + widths[i];
        }
        height = vertical ? line * widths.length : line;
        float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT ? w - width
                : legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER ? (w - width) / 2 : 0;
        float y = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM ? h - height
                : legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.CENTER ? (h - height) / 2 : 0;
        for (int i = 0; i < widths.length; i++) {
            String label = set.getEntryForIndex(i).getLabel();
            paint.setColor(set.getColor(i));
            canvas.drawRect(x, y + (line - boxSize) / 2, x + boxSize, y + (line + boxSize) / 2, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(label == null ? "" : label, x + boxSize + gap, y + line * 0.7f, paint);
            if (vertical) y += line;
            else x += widths[i];
        }
        paint.setTextAlign(Paint.Align.CENTER);
        return new float[]{width, height};
    }

    /** A tap on a slice reports that slice's entry; a tap beside the pie reports nothing selected. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lifted finger is handled: the pie cannot be turned by dragging, and the chosen
        // slice is not drawn pushed out, while MPAndroidChart's PieChart rotates on drag and
        // shifts a highlighted slice outward by default.
        if (event.getAction() != MotionEvent.ACTION_UP || selectionListener == null || isEmpty()) {
            return selectionListener != null || super.onTouchEvent(event);
        }
        float dx = event.getX() - pie.centerX(), dy = event.getY() - pie.centerY();
        double dist = Math.sqrt(dx * dx + dy * dy);
        if (dist > pie.width() / 2 || (drawHole && dist < pie.width() / 4)) {
            selectionListener.onNothingSelected();
            return true;
        }
        float touched = (float) ((Math.toDegrees(Math.atan2(dy, dx)) - 270 + 720) % 360);
        PieDataSet set = data.getDataSet();
        float total = data.getYValueSum(), angle = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            angle += total == 0 ? 0 : set.getEntryForIndex(i).getValue() / total * 360f * phase;
            if (touched < angle) {
                selectionListener.onValueSelected(set.getEntryForIndex(i), new Highlight(i, set.getEntryForIndex(i).getY(), 0));
                return true;
            }
        }
        selectionListener.onNothingSelected();
        return true;
    }
}
