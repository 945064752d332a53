/*
 * Shows a station's archive readings as a RecyclerView list, one row per reading. submit copies
 * the incoming list, diffs it against the current rows, then swaps the rows and lets DiffUtil
 * report the changes. onBindViewHolder turns each reading into display text with placeholders for
 * missing values. Rows are matched by their timestamp string. They count as unchanged only when
 * all seven displayed fields are equal.
 */
package lanrobex.weathersicily;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import lanrobex.weathersicily.databinding.TemplateStationArchiveRowBinding;
import lanrobex.weathersicily.model.domain.StationArchivePoint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StationArchiveDataAdapter extends RecyclerView.Adapter<StationArchiveDataAdapter.PointViewHolder> {

    /**
     * Rows currently shown; the diff callback reads it as the old list, so it must not be changed
     * until the diff is computed.
     */
    private final List<StationArchivePoint> points = new ArrayList<>();
    /**
     * Expects timestamps such as "yyyy-MM-dd HH:mm:ss"; output drops the year and seconds, giving
     * "dd/MM HH:mm".
     */
    private final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ITALY);
    private final SimpleDateFormat output = new SimpleDateFormat("dd/MM HH:mm", Locale.ITALY);

    /**
     * A null source is treated as an empty list, so every current row is reported as removed.
     */
    public void submit(List<StationArchivePoint> source) {
        // Copies the input, so a caller who later edits its own list does not change the adapter's
        // rows.
        final List<StationArchivePoint> next = source != null
                ? new ArrayList<>(source)
                : new ArrayList<>();

        // The diff runs synchronously on the calling thread, comparing the old points with next.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return points.size();
            }

            @Override
            public int getNewListSize() {
                return next.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPos, int newPos) {
                StationArchivePoint oldPoint = points.get(oldPos);
                StationArchivePoint newPoint = next.get(newPos);
                String oldDateTime = oldPoint.getDateTime();
                String newDateTime = newPoint.getDateTime();
                // A row with a null timestamp never matches anything, so DiffUtil treats it as
                // removed and re-inserted rather than changed.
                return oldDateTime != null && oldDateTime.equals(newDateTime);
            }

            @Override
            public boolean areContentsTheSame(int oldPos, int newPos) {
                StationArchivePoint oldPoint = points.get(oldPos);
                StationArchivePoint newPoint = next.get(newPos);
                // safe maps null to "", so two nulls compare equal, while null against a number
                // does not.
                return safe(oldPoint.getDateTime()).equals(safe(newPoint.getDateTime()))
                        && safe(oldPoint.getTemperature()).equals(safe(newPoint.getTemperature()))
                        && safe(oldPoint.getHumidity()).equals(safe(newPoint.getHumidity()))
                        && safe(oldPoint.getWind()).equals(safe(newPoint.getWind()))
                        && safe(oldPoint.getGust()).equals(safe(newPoint.getGust()))
                        && safe(oldPoint.getRainDay()).equals(safe(newPoint.getRainDay()))
                        && safe(oldPoint.getPressure()).equals(safe(newPoint.getPressure()));
            }
        });

        // The list is replaced only after the diff exists, and before dispatch, so getItemCount
        // already returns the new size when the notifications arrive.
        points.clear();
        points.addAll(next);
        result.dispatchUpdatesTo(this);
    }

    /**
     * Lets nullable fields be compared with equals without null checks.
     */
    private static Object safe(Object value) {
        return value == null ? "" : value;
    }

    @NonNull
    @Override
    public PointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TemplateStationArchiveRowBinding binding = TemplateStationArchiveRowBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new PointViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull PointViewHolder holder, int position) {
        StationArchivePoint point = points.get(position);
        holder.binding.txtArchiveRowTime.setText(formatDate(point.getDateTime()));
        holder.binding.txtArchiveRowTemp.setText(format(point.getTemperature(), "\u00b0C"));
        holder.binding.txtArchiveRowHumidity.setText(format(point.getHumidity(), "%"));
        holder.binding.txtArchiveRowWind.setText(format(point.getWind(), "km/h"));
        holder.binding.txtArchiveRowGust.setText(format(point.getGust(), "km/h"));
        holder.binding.txtArchiveRowRain.setText(format(point.getRainDay(), "mm"));
        holder.binding.txtArchiveRowPressure.setText(format(point.getPressure(), "hPa"));
    }

    /**
     * A null, unparsable or null-parsed timestamp all give the same dashed placeholder, so one bad
     * row never throws during binding.
     */
    private String formatDate(String raw) {
        if (raw == null) {
            return "--/-- --:--";
        }
        try {
            Date date = parser.parse(raw);
            return date == null ? "--/-- --:--" : output.format(date);
        } catch (ParseException e) {
            return "--/-- --:--";
        }
    }

    private String format(Double value, String suffix) {
        if (value == null) {
            return "--";
        }
        // The Italian locale uses a comma as the decimal separator: 12.34 with "°C" becomes "12,3
        // °C".
        return String.format(Locale.ITALY, "%.1f %s", value, suffix);
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    /**
     * Holds the row binding so onBindViewHolder can reach the row's text views directly.
     */
    static class PointViewHolder extends RecyclerView.ViewHolder {

        public final TemplateStationArchiveRowBinding binding;

        PointViewHolder(TemplateStationArchiveRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
