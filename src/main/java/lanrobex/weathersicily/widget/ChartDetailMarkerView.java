package lanrobex.weathersicily.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import lanrobex.weathersicily.R;

/**
 * Small floating label shown when a point on a chart is selected (tap / highlight).
 */
public final class ChartDetailMarkerView extends MarkerView {

    public interface LabelFormatter {
        /**
         * @param entry the selected data point
         * @param highlight highlight metadata
         * @return formatted label text
         */
        String format(Entry entry, Highlight highlight);
    }

    private final TextView labelView;
    private final LabelFormatter formatter;

    public ChartDetailMarkerView(Context context, LabelFormatter formatter) {
        // This uses the same layout and text view as ArchiveChartMarkerView.
        super(context, R.layout.view_station_archive_marker);
        this.formatter = formatter;
        this.labelView = findViewById(R.id.txtArchiveMarker);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // A null entry or highlight clears the label and never reaches the formatter, so
        // formatters may assume both are non-null.
        if (e == null || highlight == null) {
            labelView.setText("");
        } else {
            labelView.setText(formatter.format(e, highlight));
        }
        // The text is set before super, so the marker is measured and laid out with the new label.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // This centres the marker horizontally and places it 12 px above the selected point.
        return new MPPointF(-getWidth() / 2f, -getHeight() - 12f);
    }
}
