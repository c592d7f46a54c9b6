// Stand-in for MPAndroidChart's YAxis: keeps its range.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
    private float axisMaximum;
    private float axisMinimum;

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /**
     * Returns 0 until set; nothing computes the range from data.
     */
    public float getAxisMaximum() {
        return axisMaximum;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }
}
