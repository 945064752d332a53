// Stand-in for MPAndroidChart (a chart library not served by Maven Central): what a line renderer reads from its chart.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.MPPointF;

public interface LineDataProvider {

    /** Null when the chart has no data. */
    LineData getLineData();

    /** Values are drawn only while the data holds fewer entries than this. */
    int getMaxVisibleCount();

    /** Position in the chart's pixels of a value on the given axis. */
    MPPointF getPixelForValues(float x, float y, YAxis.AxisDependency axis);
}
