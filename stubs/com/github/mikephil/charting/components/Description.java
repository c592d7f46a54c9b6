// Stand-in for MPAndroidChart's Description: only its enabled flag.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
