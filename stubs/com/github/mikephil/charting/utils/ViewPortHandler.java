// Stand-in for MPAndroidChart's ViewPortHandler: a type only (nothing is drawn).
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
