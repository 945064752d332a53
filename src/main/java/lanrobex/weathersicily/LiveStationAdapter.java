/*
 * Shows live weather station readings in a RecyclerView, with one row per station and a details
 * section that can be opened and closed. The adapter keeps its own copy of the station list and a
 * set of expanded station ids. updateData replaces the list through a DiffUtil pass and drops
 * expanded ids that are no longer present. Tapping a row flips that station's id in the set and
 * asks for a partial rebind with a payload, so only the details visibility, arrow rotation and
 * hint text change. Button taps go to the listener given at construction, which may be null.
 */
package lanrobex.weathersicily;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import lanrobex.weathersicily.databinding.TemplateStationLiveBinding;
import lanrobex.weathersicily.helper.diff.LiveStationDiffCallback;
import lanrobex.weathersicily.model.domain.LiveStationItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class LiveStationAdapter extends RecyclerView.Adapter<LiveStationAdapter.LiveStationViewHolder> {

    /**
     * Passed with notifyItemChanged so the payload overload of onBindViewHolder can tell an expand
     * toggle from a full rebind. It is matched with List.contains, so String equality decides the
     * match.
     */
    private static final Object PAYLOAD_EXPAND_STATE = "payload_expand_state";

    public interface OnStationActionListener {

        void onOpenStationPage(LiveStationItem station);

        void onOpenStationDisplay(LiveStationItem station);
    }

    private final List<LiveStationItem> stations = new ArrayList<>();
    /**
     * Expansion state is keyed by station id, not by position, so it stays correct when updateData
     * reorders rows and when views are recycled. Stations that share an id would also share one
     * expanded flag.
     */
    private final Set<Integer> expandedIds = new HashSet<>();
    /**
     * May be null. Both button handlers check for null before calling it.
     */
    private final OnStationActionListener actionListener;

    public LiveStationAdapter(
            List<LiveStationItem> initialStations,
            OnStationActionListener actionListener
    ) {
        // A null initial list leaves the adapter empty instead of failing.
        if (initialStations != null) {
            stations.addAll(initialStations);
        }
        this.actionListener = actionListener;
        // Stable ids come from getItemId, which returns the station id, so ids are expected to be
        // unique within the list.
        setHasStableIds(true);
    }

    /**
     * The caller's list is copied, so later changes to it do not reach the adapter. A null
     * argument clears all rows.
     */
    public void updateData(List<LiveStationItem> newStations) {
        List<LiveStationItem> updatedStations = newStations == null
                ? new ArrayList<LiveStationItem>()
                : new ArrayList<>(newStations);

        // The diff must be computed while stations still holds the old contents. It is dispatched
        // only after both the list and the expanded set are replaced, so rebinds read the new
        // state.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                new LiveStationDiffCallback(stations, updatedStations)
        );

        stations.clear();
        stations.addAll(updatedStations);

        // Keeps only expanded ids that still exist. For example, expanded {3, 7} with new ids {7,
        // 9} becomes {7}.
        Set<Integer> updatedExpandedIds = new HashSet<>();
        for (LiveStationItem station : stations) {
            if (expandedIds.contains(station.getId())) {
                updatedExpandedIds.add(station.getId());
            }
        }
        expandedIds.clear();
        expandedIds.addAll(updatedExpandedIds);

        diffResult.dispatchUpdatesTo(this);
    }

    @NonNull
    @Override
    public LiveStationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TemplateStationLiveBinding binding = TemplateStationLiveBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        return new LiveStationViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveStationViewHolder holder, int position) {
        // Every field is set on each full bind because a recycled holder still shows the previous
        // station's values.
        LiveStationItem station = stations.get(position);
        Context context = holder.itemView.getContext();

        holder.binding.txtStationName.setText(station.getName());
        holder.binding.txtStationMeta.setText(
                context.getString(
                        R.string.live_station_meta_value,
                        station.getProvince(),
                        station.getAltitude(),
                        station.getSource()
                )
        );
        holder.binding.txtStationTemperature.setText(
                formatSignedValue(station.getTemperature(), true, context)
        );
        holder.binding.txtStationPerceived.setText(
                context.getString(
                        R.string.live_station_perceived_value,
                        formatSignedValue(station.getWindChill(), false, context)
                )
        );
        holder.binding.txtStationUpdated.setText(formatUpdatedAt(station.getUpdatedAt(), context));
        bindFreshnessBadge(holder.binding.txtStationStatus, station.getDelaySeconds(), context);
        holder.binding.txtStationOfficial.setVisibility(station.isOfficial() ? View.VISIBLE : View.GONE);
        holder.binding.txtStationWebcams.setVisibility(
                station.getWebcamCount() > 0 ? View.VISIBLE : View.GONE
        );
        // The plural text is set even when the view is hidden, so it is already correct if the
        // count later turns positive.
        holder.binding.txtStationWebcams.setText(
                context.getResources().getQuantityString(
                        R.plurals.live_station_webcam_count_value,
                        station.getWebcamCount(),
                        station.getWebcamCount()
                )
        );

        holder.binding.txtMetricHumidityValue.setText(formatPercentValue(station.getHumidity(), context));
        holder.binding.txtMetricWindValue.setText(formatSpeed(station.getWind(), context));
        holder.binding.txtMetricGustValue.setText(formatSpeed(station.getGust(), context));
        holder.binding.txtMetricRainValue.setText(formatRain(station.getRainDay(), context));
        holder.binding.txtDetailMinValue.setText(formatSignedValue(station.getTempMin(), true, context));
        holder.binding.txtDetailMinTime.setText(
                context.getString(R.string.live_station_time_value, safeTime(station.getTempMinTime()))
        );
        holder.binding.txtDetailMaxValue.setText(formatSignedValue(station.getTempMax(), true, context));
        holder.binding.txtDetailMaxTime.setText(
                context.getString(R.string.live_station_time_value, safeTime(station.getTempMaxTime()))
        );
        holder.binding.txtDetailPressureValue.setText(formatPressure(station.getPressure(), context));
        holder.binding.txtDetailDewValue.setText(formatSignedValue(station.getDewPoint(), true, context));
        holder.binding.txtDetailWetBulbValue.setText(formatSignedValue(station.getWetBulb(), true, context));
        holder.binding.txtDetailWindDirectionValue.setText(
                TextUtils.isEmpty(station.getWindDirection()) ? "--" : station.getWindDirection()
        );
        holder.binding.txtDetailGustTimeValue.setText(
                context.getString(R.string.live_station_time_value, safeTime(station.getGustTime()))
        );
        holder.binding.txtDetailRainRateValue.setText(formatRain(station.getRainRate(), context));
        holder.binding.txtDetailRainMonthValue.setText(formatRain(station.getRainMonth(), context));
        holder.binding.txtDetailRainYearValue.setText(formatRain(station.getRainYear(), context));

        bindExpandedUi(holder, station);

        // The position is read when the click happens, not captured at bind time, because rows can
        // move without a rebind. A NO_POSITION result is ignored in toggleExpanded.
        View.OnClickListener toggleDetailsClickListener = view -> toggleExpanded(holder.getBindingAdapterPosition());
        holder.itemView.setOnClickListener(toggleDetailsClickListener);
        holder.binding.txtExpandHint.setOnClickListener(toggleDetailsClickListener);
        holder.binding.imgExpandHint.setOnClickListener(toggleDetailsClickListener);

        // With no page URL the button is disabled and drawn at half opacity, and the click handler
        // checks the same flag again.
        boolean hasPageUrl = !TextUtils.isEmpty(station.getPageUrl());
        holder.binding.btnStationOpenPage.setEnabled(hasPageUrl);
        holder.binding.btnStationOpenPage.setAlpha(hasPageUrl ? 1.0f : 0.5f);
        holder.binding.btnStationOpenPage.setOnClickListener(view -> {
            if (hasPageUrl && actionListener != null) {
                actionListener.onOpenStationPage(station);
            }
        });
        // The display button has no enabled check and always forwards the station to the listener.
        holder.binding.btnStationDisplay.setOnClickListener(view -> {
            if (actionListener != null) {
                actionListener.onOpenStationDisplay(station);
            }
        });
    }

    @Override
    public void onBindViewHolder(
            @NonNull LiveStationViewHolder holder,
            int position,
            @NonNull List<Object> payloads
    ) {
        // Only the expand payload takes the shortcut. An empty payload list or any other payload
        // falls through to super, which runs the full two-argument bind. The bounds check skips
        // stale positions.
        if (!payloads.isEmpty() && payloads.contains(PAYLOAD_EXPAND_STATE)) {
            if (position != RecyclerView.NO_POSITION && position < stations.size()) {
                bindExpandedUi(holder, stations.get(position));
            }
            return;
        }

        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Ignores positions that are detached or beyond the current list, such as a click arriving
     * just after the list shrank.
     */
    private void toggleExpanded(int position) {
        if (position == RecyclerView.NO_POSITION || position >= stations.size()) {
            return;
        }

        int stationId = stations.get(position).getId();
        if (expandedIds.contains(stationId)) {
            expandedIds.remove(stationId);
        } else {
            expandedIds.add(stationId);
        }

        // Sending the payload avoids rebinding every text field and lets the other
        // onBindViewHolder overload touch only the expansion views.
        notifyItemChanged(position, PAYLOAD_EXPAND_STATE);
    }

    private void bindExpandedUi(LiveStationViewHolder holder, LiveStationItem station) {
        boolean expanded = expandedIds.contains(station.getId());
        holder.binding.layoutStationDetails.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // The arrow turns 180 degrees to point the other way while the details are open.
        holder.binding.imgExpandHint.setRotation(expanded ? 180f : 0f);
        holder.binding.txtExpandHint.setText(
                expanded ? R.string.live_station_hide_details : R.string.live_station_show_details
        );
    }

    /**
     * Delays below 120 seconds, including zero and negative values, show the live badge. Delays
     * below 900 seconds show the recent badge with whole minutes, so 600 becomes 10. Anything
     * longer shows the stale badge, so 1800 becomes 30.
     */
    private void bindFreshnessBadge(TextView statusView, int delaySeconds, Context context) {
        if (delaySeconds <= 0 || delaySeconds < 2 * 60) {
            statusView.setText(R.string.live_station_status_live);
            statusView.setBackgroundResource(R.drawable.bg_station_badge_live);
            return;
        }

        if (delaySeconds < 15 * 60) {
            int minutes = Math.max(1, delaySeconds / 60);
            statusView.setText(context.getString(R.string.live_station_status_recent_value, minutes));
            statusView.setBackgroundResource(R.drawable.bg_station_badge_recent);
            return;
        }

        int minutes = Math.max(1, delaySeconds / 60);
        statusView.setText(context.getString(R.string.live_station_status_stale_value, minutes));
        statusView.setBackgroundResource(R.drawable.bg_station_badge_stale);
    }

    private String formatUpdatedAt(String updatedAt, Context context) {
        return context.getString(
                R.string.live_station_updated_value,
                safeTime(updatedAt)
        );
    }

    /**
     * Input is trimmed first so leading spaces do not shift the character indices checked below.
     */
    private String safeTime(String rawTimestamp) {
        if (TextUtils.isEmpty(rawTimestamp)) {
            return "--:--";
        }

        String trimmed = rawTimestamp.trim();
        // A value shaped like a date, a space and a time (dash at index 4, space at index 10,
        // length at least 16) yields characters 11 to 15, the hours and minutes.
        if (trimmed.length() >= 16 && trimmed.charAt(4) == '-' && trimmed.charAt(10) == ' ') {
            return trimmed.substring(11, 16);
        }
        // A value that starts with a time keeps its first five characters, so "08:45:10" becomes
        // "08:45". Any other shape shows the placeholder.
        if (trimmed.length() >= 5 && trimmed.charAt(2) == ':') {
            return trimmed.substring(0, 5);
        }
        return "--:--";
    }

    /**
     * A missing value shows a resource string when a unit is wanted, and "--" otherwise.
     */
    private String formatSignedValue(Double value, boolean includeUnit, Context context) {
        if (value == null) {
            return includeUnit ? context.getString(R.string.live_station_temp_missing) : "--";
        }

        // The %+ flag always prints a sign, so 3.2 becomes "+3.2" and -0.4 becomes "-0.4". The
        // decimal separator follows the device locale, so it may be a comma.
        String base = String.format(Locale.getDefault(), "%+.1f", value);
        if (!includeUnit) {
            return base;
        }
        return base + context.getString(R.string.live_station_degree_unit);
    }

    /**
     * A null humidity uses its own missing-value resource instead of formatting zero.
     */
    private String formatPercentValue(Integer value, Context context) {
        if (value == null) {
            return context.getString(R.string.live_station_percent_missing);
        }
        return context.getString(R.string.live_station_percent_value, value);
    }

    /**
     * Speeds are rounded to one decimal in the default locale before being placed into the unit
     * resource.
     */
    private String formatSpeed(Double value, Context context) {
        if (value == null) {
            return context.getString(R.string.live_station_speed_missing);
        }
        return context.getString(
                R.string.live_station_speed_value,
                String.format(Locale.getDefault(), "%.1f", value)
        );
    }

    /**
     * Pressure uses the same one-decimal formatting, with its own missing and value resources.
     */
    private String formatPressure(Double value, Context context) {
        if (value == null) {
            return context.getString(R.string.live_station_pressure_missing);
        }
        return context.getString(
                R.string.live_station_pressure_value,
                String.format(Locale.getDefault(), "%.1f", value)
        );
    }

    /**
     * Used for daily, monthly, yearly and rate rain figures alike, all with one decimal.
     */
    private String formatRain(Double value, Context context) {
        if (value == null) {
            return context.getString(R.string.live_station_rain_missing);
        }
        return context.getString(
                R.string.live_station_rain_value,
                String.format(Locale.getDefault(), "%.1f", value)
        );
    }

    /**
     * Returns the int station id widened to long, which matches the stable ids enabled in the
     * constructor.
     */
    @Override
    public long getItemId(int position) {
        return stations.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    /**
     * Holds the generated view binding so onBindViewHolder can reach row views without searching
     * the layout.
     */
    static class LiveStationViewHolder extends RecyclerView.ViewHolder {

        public final TemplateStationLiveBinding binding;

        LiveStationViewHolder(@NonNull TemplateStationLiveBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
