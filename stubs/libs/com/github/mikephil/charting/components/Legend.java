// Stand-in for MPAndroidChart (a chart library not served by Maven Central): the chart legend (one row of set colours and labels).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
