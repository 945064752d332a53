// Stand-in for MPAndroidChart (a chart library not served by Maven Central): the data sets of a line chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineData {

    private final List<LineDataSet> dataSets = new ArrayList<>();

    public LineData(LineDataSet... dataSets) {
        for (LineDataSet set : dataSets) {
            addDataSet(set);
        }
    }

    public void addDataSet(LineDataSet set) {
        if (set != null) {
            dataSets.add(set);
        }
    }

    /** Applies to the data sets held now. */
    public void setDrawValues(boolean enabled) {
        for (LineDataSet set : dataSets) {
            set.setDrawValues(enabled);
        }
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public LineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public List<LineDataSet> getDataSets() {
        return Collections.unmodifiableList(dataSets);
    }

    public int getEntryCount() {
        int count = 0;
        for (LineDataSet set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** Smallest x of all sets, NaN when there are no entries. */
    public float getXMin() {
        float min = Float.NaN;
        for (LineDataSet set : dataSets) {
            if (set.getEntryCount() > 0) {
                min = Float.isNaN(min) ? set.getXMin() : Math.min(min, set.getXMin());
            }
        }
        return min;
    }

    public float getXMax() {
        float max = Float.NaN;
        for (LineDataSet set : dataSets) {
            if (set.getEntryCount() > 0) {
                max = Float.isNaN(max) ? set.getXMax() : Math.max(max, set.getXMax());
            }
        }
        return max;
    }

    /** Smallest y of the sets on that axis, NaN when they have no entries. */
    public float getYMin(YAxis.AxisDependency axis) {
        float min = Float.NaN;
        for (LineDataSet set : dataSets) {
            if (set.getAxisDependency() == axis && set.getEntryCount() > 0) {
                min = Float.isNaN(min) ? set.getYMin() : Math.min(min, set.getYMin());
            }
        }
        return min;
    }

    public float getYMax(YAxis.AxisDependency axis) {
        float max = Float.NaN;
        for (LineDataSet set : dataSets) {
            if (set.getAxisDependency() == axis && set.getEntryCount() > 0) {
                max = Float.isNaN(max) ? set.getYMax() : Math.max(max, set.getYMax());
            }
        }
        return max;
    }
}
