// Stand-in for MPAndroidChart (a chart library not served by Maven Central): draws a line chart's data plainly.
package com.github.mikephil.charting.renderer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Turns each set's entries into pixel points through the chart and strokes them, then draws values
 * and a highlight line; the animator is ignored, so nothing animates, and fills and stepped lines
 * are absent, unlike the library.
 */
public class LineChartRenderer {

    /** How far the cubic control points reach towards the neighbouring points. */
    private static final float CUBIC_INTENSITY = 0.2f;

    protected final LineDataProvider chart;
    protected final ChartAnimator animator;
    protected final ViewPortHandler viewPortHandler;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueFormatter valueFormatter = new ValueFormatter();

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        this.chart = chart;
        this.animator = animator;
        this.viewPortHandler = viewPortHandler;
        linePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStyle(Paint.Style.FILL);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(dp(9f));
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(Color.GRAY);
        highlightPaint.setStrokeWidth(dp(1f));
    }

    /** Each set as a line (straight or smoothed) in its colour, width and dash, with its circles. */
    public void drawData(Canvas c) {
        LineData data = chart.getLineData();
        if (data == null) {
            return;
        }
        int saved = c.save();
        c.clipRect(viewPortHandler.getContentRect());
        for (LineDataSet set : data.getDataSets()) {
            int count = set.getEntryCount();
            if (count == 0) {
                continue;
            }
            MPPointF[] points = new MPPointF[count];
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                points[i] = chart.getPixelForValues(e.getX(), e.getY(), set.getAxisDependency());
            }
            Path path = new Path();
            path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < count; i++) {
                MPPointF prev = points[i - 1];
                MPPointF cur = points[i];
                if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    MPPointF before = points[Math.max(0, i - 2)];
                    MPPointF next = points[Math.min(count - 1, i + 1)];
                    // Smoothing uses a fixed 0.2 here, where the library takes each set's own
                    // cubic intensity.
                    path.cubicTo(prev.x + (cur.x - before.x) * CUBIC_INTENSITY, prev.y + (cur.y - before.y) * CUBIC_INTENSITY,
                            cur.x - (next.x - prev.x) * CUBIC_INTENSITY, cur.y - (next.y - prev.y) * CUBIC_INTENSITY,
                            cur.x, cur.y);
                } else {
                    path.lineTo(cur.x, cur.y);
                }
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(dp(set.getLineWidth()));
            linePaint.setPathEffect(set.getDashPathEffect());
            c.drawPath(path, linePaint);
            if (set.isDrawCirclesEnabled() && set.getCircleRadius() > 0f) {
                circlePaint.setColor(set.getCircleColor());
                for (MPPointF p : points) {
                    c.drawCircle(p.x, p.y, dp(set.getCircleRadius()), circlePaint);
                }
            }
        }
        c.restoreToCount(saved);
    }

    /** The y value above each point of the sets that draw values, while the data is small enough. */
    public void drawValues(Canvas c) {
        LineData data = chart.getLineData();
        // The bare entry count is compared here; the library scales the limit by the x zoom.
        if (data == null || data.getEntryCount() >= chart.getMaxVisibleCount()) {
            return;
        }
        for (LineDataSet set : data.getDataSets()) {
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            valuePaint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                MPPointF p = chart.getPixelForValues(e.getX(), e.getY(), set.getAxisDependency());
                c.drawText(valueFormatter.getFormattedValue(e.getY()), p.x, p.y - dp(5f), valuePaint);
            }
        }
    }

    /** A vertical line through the selected value. */
    public void drawHighlighted(Canvas c, Highlight highlight) {
        LineData data = chart.getLineData();
        if (data == null || highlight.getDataSetIndex() >= data.getDataSetCount()) {
            return;
        }
        LineDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
        MPPointF p = chart.getPixelForValues(highlight.getX(), highlight.getY(), set.getAxisDependency());
        RectF content = viewPortHandler.getContentRect();
        // Only a grey vertical line is drawn here; the library also draws a horizontal one in the
        // set's highlight colour.
        c.drawLine(p.x, content.top, p.x, content.bottom, highlightPaint);
    }

    private static float dp(float value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }
}
