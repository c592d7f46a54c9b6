// Stand-in for MPAndroidChart's XAxis: keeps its settings.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
    private boolean drawGridLines = true;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }
}
