// Stand-in for MPAndroidChart (a chart library not served by Maven Central): a line chart View that keeps its data and settings, draws them plainly and selects the value under a tap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends View implements LineDataProvider {

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private Description description = new Description();
    private final Legend legend = new Legend();
    private final ChartAnimator animator = new ChartAnimator();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private LineChartRenderer renderer = new LineChartRenderer(this, animator, viewPortHandler);
    private final ValueFormatter defaultAxisFormatter = new ValueFormatter();
    private MarkerView marker;
    private OnChartValueSelectedListener selectionListener;
    private Highlight highlight;
    private Entry highlightedEntry;
    /**
     * An empty string by default, so a chart without data draws no text; MPAndroidChart's own
     * default is "No chart data available.".
     */
    private String noDataText = "";
    private int noDataTextColor = Color.GRAY;
    private int maxVisibleCount = 100;
    private boolean drawGridBackground;
    private boolean touchEnabled = true;
    private boolean pinchZoom;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;

    // Value ranges of the axes, worked out from the data and the axis settings by prepare().
    private float xMin;
    private float xMax;
    private final float[] leftRange = new float[2];
    private final float[] rightRange = new float[2];

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint limitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint();
    private float downX;
    private float downY;

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.LTGRAY);
        limitPaint.setStyle(Paint.Style.STROKE);
        limitPaint.setStrokeWidth(dp(1f));
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        highlightedEntry = null;
        invalidate();
    }

    @Override
    public LineData getLineData() {
        return data;
    }

    /** Drops the data and the selection; the no-data text shows. */
    public void clear() {
        setData(null);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setRenderer(LineChartRenderer renderer) {
        this.renderer = renderer;
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setNoDataText(String text) {
        noDataText = text != null ? text : "";
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleCount = count;
    }

    @Override
    public int getMaxVisibleCount() {
        return maxVisibleCount;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    // Zoom and drag gestures are kept as settings only: this stand-in does not zoom or pan.
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** Undoes any zoom or pan. */
    public void fitScreen() {
        viewPortHandler.refresh(new Matrix(), this, true);
    }

    /**
     * Selects the entry of that data set closest to x (none when the set is missing or empty),
     * refreshes the marker and, when asked, tells the listener.
     */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        Entry entry = null;
        if (data != null && dataSetIndex >= 0 && dataSetIndex < data.getDataSetCount()) {
            entry = data.getDataSetByIndex(dataSetIndex).getEntryForXValue(x);
        }
        highlight(entry == null ? null : new Highlight(entry.getX(), entry.getY(), dataSetIndex), entry, callListener);
    }

    private void highlight(Highlight h, Entry entry, boolean callListener) {
        highlight = h;
        highlightedEntry = entry;
        if (h != null && marker != null) {
            marker.refreshContent(entry, h);
        }
        if (callListener && selectionListener != null) {
            if (h == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(entry, h);
            }
        }
        invalidate();
    }

    /**
     * Only a tap, where the finger lifts within the touch slop of where it went down, is acted on.
     * Unlike MPAndroidChart, this stub has no drag, pinch, double-tap zoom, fling or
     * highlight-while-dragging, and the gesture settings above do not change that. Every other
     * event is still consumed while touch is enabled and there is data.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || data.getEntryCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            performClick();
            selectNearest(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** A tap selects the entry nearest in x (then in y); a tap on the selected entry deselects it. */
    private void selectNearest(float px, float py) {
        prepare();
        Highlight best = null;
        Entry bestEntry = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                MPPointF p = getPixelForValues(e.getX(), e.getY(), set.getAxisDependency());
                float dx = Math.abs(p.x - px);
                float dy = Math.abs(p.y - py);
                if (dx < bestDx - 0.5f || (Math.abs(dx - bestDx) <= 0.5f && dy < bestDy)) {
                    best = new Highlight(e.getX(), e.getY(), i);
                    bestEntry = e;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        if (best != null && best.equalTo(highlight)) {
            best = null;
            bestEntry = null;
        }
        highlight(best, bestEntry, true);
    }

    @Override
    public MPPointF getPixelForValues(float x, float y, YAxis.AxisDependency axis) {
        float[] range = axis == YAxis.AxisDependency.RIGHT ? rightRange : leftRange;
        RectF content = viewPortHandler.getContentRect();
        float[] point = {
                content.left + (x - xMin) / (xMax - xMin) * content.width(),
                content.bottom - (y - range[0]) / (range[1] - range[0]) * content.height()
        };
        viewPortHandler.getTouchMatrix().mapPoints(point);
        return new MPPointF(point[0], point[1]);
    }

    /** Works out the axis ranges and the content area for the current data, settings and size. */
    private void prepare() {
        float dataXMin = data.getXMin();
        float dataXMax = data.getXMax();
        xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : dataXMin;
        xMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : dataXMax;
        if (xMax <= xMin) {
            xMin -= 0.5f;
            xMax = xMin + 1f;
        }
        yRange(axisLeft, YAxis.AxisDependency.RIGHT, leftRange);
        yRange(axisRight, YAxis.AxisDependency.LEFT, rightRange);

        float left = dp(8f) + (showsLabels(axisLeft) ? dp(36f) : 0f);
        float right = getWidth() - dp(8f) - (showsLabels(axisRight) ? dp(40f) : 0f);
        float xLabels = showsLabels(xAxis) ? xLabelHeight() : 0f;
        boolean xTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float top = dp(8f) + (xTop ? xLabels : 0f);
        float bottom = getHeight() - dp(8f) - (xTop ? 0f : xLabels) - (legend.isEnabled() ? dp(20f) : 0f);
        viewPortHandler.setContentRect(left, top, Math.max(left + 1f, right), Math.max(top + 1f, bottom));
    }

    /** The data's y range on this axis (or on the other one if no set uses it) with 10 % room, unless fixed. */
    private void yRange(YAxis axis, YAxis.AxisDependency other, float[] out) {
        float min = data.getYMin(axis.getAxisDependency());
        float max = data.getYMax(axis.getAxisDependency());
        if (Float.isNaN(min)) {
            min = data.getYMin(other);
            max = data.getYMax(other);
        }
        if (Float.isNaN(min)) {
            min = 0f;
            max = 1f;
        }
        float space = max > min ? (max - min) * 0.1f : Math.max(1f, Math.abs(max) * 0.1f);
        out[0] = axis.isAxisMinCustom() ? axis.getAxisMinimum() : min - space;
        out[1] = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : max + space;
        if (out[1] <= out[0]) {
            out[1] = out[0] + 1f;
        }
    }

    private boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private float xLabelHeight() {
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        int lines = 1;
        for (float value : labelValues(xAxis, xMin, xMax)) {
            lines = Math.max(lines, format(xAxis, value).split("\n").length);
        }
        float height = lines * textPaint.getFontSpacing() + dp(4f);
        return xAxis.getLabelRotationAngle() != 0f ? height + dp(16f) : height;
    }

    /** Forced labels spread evenly; otherwise round steps, no finer than the granularity. */
    private List<Float> labelValues(AxisBase axis, float min, float max) {
        List<Float> values = new ArrayList<>();
        int count = axis.getLabelCount();
        if (axis.isForceLabelsEnabled()) {
            for (int i = 0; i < count; i++) {
                values.add(min + (max - min) * i / (count - 1));
            }
            return values;
        }
        double step = (max - min) / (count - 1);
        if (axis.isGranularityEnabled() && step < axis.getGranularity()) {
            step = axis.getGranularity();
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
        double normal = step / magnitude;
        step = (normal <= 1 ? 1 : normal <= 2 ? 2 : normal <= 5 ? 5 : 10) * magnitude;
        for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-4; v += step) {
            // Sums of steps can miss zero by a rounding residue, which would print as "-0".
            values.add(Math.abs(v) < step * 1e-6 ? 0f : (float) v);
        }
        return values;
    }

    private String format(AxisBase axis, float value) {
        ValueFormatter formatter = axis.getValueFormatter() != null ? axis.getValueFormatter() : defaultAxisFormatter;
        return formatter.getFormattedValue(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setColor(noDataTextColor);
            textPaint.setTextSize(dp(12f));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        prepare();
        RectF content = viewPortHandler.getContentRect();
        if (drawGridBackground) {
            fillPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, fillPaint);
        }
        drawGridAndLabels(canvas, content);
        for (LimitLine line : xAxis.getLimitLines()) {
            float x = getPixelForValues(line.getLimit(), leftRange[0], YAxis.AxisDependency.LEFT).x;
            if (x < content.left || x > content.right) {
                continue;
            }
            limitPaint.setColor(line.getLineColor());
            limitPaint.setPathEffect(line.getDashPathEffect());
            canvas.drawLine(x, content.top, x, content.bottom, limitPaint);
            textPaint.setColor(line.getTextColor());
            textPaint.setTextSize(dp(9f));
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(line.getLabel(), x + dp(3f), content.top + textPaint.getTextSize(), textPaint);
        }
        renderer.drawData(canvas);
        if (highlight != null) {
            renderer.drawHighlighted(canvas, highlight);
        }
        renderer.drawValues(canvas);
        drawLegendAndDescription(canvas);
        if (marker != null && highlight != null && marker.getWidth() > 0) {
            LineDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
            MPPointF p = getPixelForValues(highlightedEntry.getX(), highlightedEntry.getY(), set.getAxisDependency());
            MPPointF offset = marker.getOffset();
            float left = Math.max(0f, Math.min(p.x + offset.x, getWidth() - marker.getWidth()));
            float top = Math.max(0f, Math.min(p.y + offset.y, getHeight() - marker.getHeight()));
            marker.drawAt(canvas, left, top);
        }
    }

    private void drawGridAndLabels(Canvas canvas, RectF content) {
        gridPaint.setStrokeWidth(dp(0.5f));
        List<Float> xValues = labelValues(xAxis, xMin, xMax);
        if (xAxis.isEnabled()) {
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            textPaint.setTextAlign(Paint.Align.CENTER);
            boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
            for (float value : xValues) {
                float x = getPixelForValues(value, leftRange[0], YAxis.AxisDependency.LEFT).x;
                if (xAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
                }
                if (!xAxis.isDrawLabelsEnabled()) {
                    continue;
                }
                String[] lines = format(xAxis, value).split("\n");
                float half = 0f;
                for (String line : lines) {
                    half = Math.max(half, textPaint.measureText(line) / 2f);
                }
                if (xAxis.isAvoidFirstLastClippingEnabled()) {
                    x = Math.max(half, Math.min(getWidth() - half, x));
                }
                float y = top ? content.top - dp(4f) - (lines.length - 1) * textPaint.getFontSpacing()
                        : content.bottom + dp(4f) + textPaint.getTextSize();
                int saved = canvas.save();
                canvas.rotate(xAxis.getLabelRotationAngle(), x, y);
                for (int i = 0; i < lines.length; i++) {
                    canvas.drawText(lines[i], x, y + i * textPaint.getFontSpacing(), textPaint);
                }
                canvas.restoreToCount(saved);
            }
        }
        drawYAxis(canvas, content, axisLeft, leftRange, content.left - dp(4f), Paint.Align.RIGHT);
        drawYAxis(canvas, content, axisRight, rightRange, content.right + dp(4f), Paint.Align.LEFT);
    }

    private void drawYAxis(Canvas canvas, RectF content, YAxis axis, float[] range, float labelX, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setTextAlign(align);
        for (float value : labelValues(axis, range[0], range[1])) {
            float y = getPixelForValues(xMin, value, axis.getAxisDependency()).y;
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, y, content.right, y, gridPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                canvas.drawText(format(axis, value), labelX, y + textPaint.getTextSize() / 3f, textPaint);
            }
        }
    }

    private void drawLegendAndDescription(Canvas canvas) {
        float baseline = getHeight() - dp(6f);
        if (legend.isEnabled()) {
            textPaint.setColor(legend.getTextColor());
            textPaint.setTextSize(dp(legend.getTextSize()));
            textPaint.setTextAlign(Paint.Align.LEFT);
            float x = dp(8f);
            for (LineDataSet set : data.getDataSets()) {
                fillPaint.setColor(set.getColor());
                canvas.drawRect(x, baseline - dp(8f), x + dp(8f), baseline, fillPaint);
                String label = set.getLabel() != null ? set.getLabel() : "";
                canvas.drawText(label, x + dp(11f), baseline, textPaint);
                x += dp(22f) + textPaint.measureText(label);
            }
        }
        if (description.isEnabled() && !description.getText().isEmpty()) {
            textPaint.setColor(description.getTextColor());
            textPaint.setTextSize(dp(description.getTextSize()));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - dp(8f), baseline, textPaint);
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
