// Stand-in for MPAndroidChart's Legend: only its enabled flag.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
