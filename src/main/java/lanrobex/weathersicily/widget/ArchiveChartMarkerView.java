/*
 * Displays a text label floating above the selected point of an MPAndroidChart chart. The label
 * comes from a caller-supplied resolver that is keyed by the entry's x value, rounded to an index.
 */
package lanrobex.weathersicily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import lanrobex.weathersicily.R;

public final class ArchiveChartMarkerView extends MarkerView {

    public interface LabelResolver {
        String resolveLabel(int entryIndex);
    }

    private final TextView labelView;
    private final LabelResolver labelResolver;

    public ArchiveChartMarkerView(Context context, LabelResolver labelResolver) {
        super(context, R.layout.view_station_archive_marker);
        this.labelResolver = labelResolver;
        this.labelView = findViewById(R.id.txtArchiveMarker);
    }

    /**
     * This constructor matches the XML-inflation signature, but it ignores attrs and sets no
     * resolver, so a marker built this way always shows an empty label.
     */
    public ArchiveChartMarkerView(Context context, AttributeSet attrs) {
        super(context, R.layout.view_station_archive_marker);
        this.labelResolver = null;
        this.labelView = findViewById(R.id.txtArchiveMarker);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The x value is rounded and clamped to zero or more, so x 2.6 gives 3, x -0.4 gives 0,
        // and a null entry gives 0.
        int index = e != null ? Math.max(0, Math.round(e.getX())) : 0;
        String label = labelResolver != null ? labelResolver.resolveLabel(index) : "";
        labelView.setText(label);
        // Set the text before calling super, because MarkerView.refreshContent measures and lays
        // out the view, and the size must fit the new label.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // This centres the marker horizontally and puts its bottom 12 px above the point. A 100×40
        // view gets the offset (-50, -52).
        return new MPPointF(-getWidth() / 2f, -getHeight() - 12f);
    }
}
