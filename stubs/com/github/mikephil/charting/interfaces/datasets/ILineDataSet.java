// Stand-in for MPAndroidChart's ILineDataSet: the type of one line of a line chart.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
