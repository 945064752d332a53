// Stand-in for MPAndroidChart (a chart library not served by Maven Central): the chart's content area and view matrix.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();
    private final Matrix touchMatrix = new Matrix();

    public void setContentRect(float left, float top, float right, float bottom) {
        contentRect.set(left, top, right, bottom);
    }

    public RectF getContentRect() {
        return contentRect;
    }

    /** Matrix applied to the content after values are scaled to it (zoom and pan). */
    public Matrix getTouchMatrix() {
        return touchMatrix;
    }

    public void refresh(Matrix newMatrix, View chart, boolean invalidate) {
        touchMatrix.set(newMatrix);
        if (invalidate) {
            chart.invalidate();
        }
    }
}
