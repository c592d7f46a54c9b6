// Stand-in for MPAndroidChart's LineDataSet: the entries of one line and the style it is given.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    public enum Mode {
        LINEAR, CUBIC_BEZIER
    }

    private final List<Entry> entries;
    private final String label;
    private Mode mode = Mode.LINEAR;
    private int color;
    private List<Integer> circleColors;
    private List<Integer> valueTextColors;
    private boolean drawCircleHole = true;
    private boolean drawCircles = true;
    private float lineWidth;
    private float valueTextSize;
    private float formLineWidth;
    private float circleRadius;
    private DashPathEffect formLineDashEffect;
    private float formSize;
    private float valueYOffset;
    private IValueFormatter valueFormatter;

    /**
     * Entries are only held, and no min/max is computed from them, unlike MPAndroidChart's data
     * set.
     */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColors(List<Integer> colors) {
        circleColors = colors;
    }

    public void setValueTextColors(List<Integer> colors) {
        valueTextColors = colors;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setFormLineWidth(float width) {
        formLineWidth = width;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setFormLineDashEffect(DashPathEffect effect) {
        formLineDashEffect = effect;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setValueYOffset(float offset) {
        valueYOffset = offset;
    }

    /**
     * Only stored; getFormattedValue is never called here, since nothing draws values.
     */
    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
