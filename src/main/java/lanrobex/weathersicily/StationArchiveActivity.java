/*
 * Shows a weather station's archived readings as one line chart per measurement, with min,
 * average, max and latest summaries. The station id and name arrive as intent extras set by
 * createIntent. Once resources are ready, onCreate wires the range buttons, metric tabs and chart,
 * then starts a load. loadArchiveData fetches points on a single background thread, prebuilds a
 * chart payload for each metric that has data, and posts them to the UI thread, where they replace
 * metricPayloads and currentPoints. Switching tabs only rebinds a stored payload. The chart marker
 * and selection listener map an entry's x value back to an index into currentPoints.
 */
package lanrobex.weathersicily;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.databinding.ActivityStationArchiveBinding;
import lanrobex.weathersicily.helper.ui.UiHelper;
import lanrobex.weathersicily.model.domain.StationArchivePoint;
import lanrobex.weathersicily.repository.StationArchiveRepository;
import lanrobex.weathersicily.widget.ArchiveChartMarkerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Extends the drawer base so setupDrawerChrome can install the toolbar, drawer, navigation view
 * and ad view for this screen.
 */
public class StationArchiveActivity extends BaseDrawerActivity {
    private final StationArchiveRepository repository = new StationArchiveRepository();
    /**
     * A single worker thread, so fetches from repeated loads run one after another in submission
     * order and post their UI updates in that same order; it is shut down in onDestroy.
     */
    private final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();

    private ActivityStationArchiveBinding binding;

    /**
     * Zero when the extra is missing; loadArchiveData treats any value of zero or below as an
     * error and never calls the repository.
     */
    private int stationId;
    private String stationName;

    /**
     * Each constant selects one reading of a StationArchivePoint through extractMetric, and
     * buildMetricPayloads visits them in declaration order.
     */
    private enum Metric {
        TEMPERATURE,
        HUMIDITY,
        WIND,
        GUST,
        RAIN,
        PRESSURE
    }

    /**
     * These range keys are passed unchanged to the repository; RANGE_CUSTOM also reveals the date
     * inputs and requires both of them to be filled.
     */
    private static final String RANGE_LAST_24H = "last24h";
    private static final String RANGE_TODAY = "today";
    private static final String RANGE_LAST_7D = "last7d";
    private static final String RANGE_LAST_30D = "last30d";
    private static final String RANGE_CUSTOM = "custom";

    private static final String EXTRA_STATION_ID = "extra_station_id";
    private static final String EXTRA_STATION_NAME = "extra_station_name";

    /**
     * Prebuilt chart data keyed by metric, written only on the UI thread after a successful load;
     * a metric with no non-null readings has no key, and its tab then shows an empty chart.
     */
    private final EnumMap<Metric, MetricChartPayload> metricPayloads = new EnumMap<>(Metric.class);

    private String selectedRange = RANGE_LAST_24H;
    private Metric selectedMetric = Metric.TEMPERATURE;
    /**
     * Points from the last completed fetch; chart entry x values are indexes into this list, so it
     * must be replaced together with metricPayloads.
     */
    private List<StationArchivePoint> currentPoints = new ArrayList<>();
    /**
     * Latest-value line of the bound metric, which onNothingSelected restores after a point
     * selection has overwritten the same text view; empty means nothing is bound.
     */
    private String latestSummaryText = "";

    private Resources res;

    /**
     * The extra keys are private, so other screens can supply the station id and name only through
     * this factory.
     */
    public static Intent createIntent(Context context, int stationId, String stationName) {
        Intent intent = new Intent(context, StationArchiveActivity.class);
        intent.putExtra(EXTRA_STATION_ID, stationId);
        intent.putExtra(EXTRA_STATION_NAME, stationName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityStationArchiveBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        stationId = getIntent().getIntExtra(EXTRA_STATION_ID, 0);
        stationName = getIntent().getStringExtra(EXTRA_STATION_NAME);

        // The callback stores the Resources it receives in the field, which the lambda parameter
        // shadows; setupUi reads that field for the toolbar title, so it must run after the
        // assignment.
        UiHelper.setupResources(this, this, res -> {
            this.res = res;
            setupUi();
            loadArchiveData(true);
        });
    }

    private void setupUi() {
        setupDrawerChrome(binding.appBar.toolbar, binding.drawerLayout, binding.navView, binding.appBar.content.adView, res.getString(R.string.station_archive_title));

        if (!TextUtils.isEmpty(stationName)) {
            binding.appBar.content.txtArchiveStationName.setText(stationName);
        }

        // Reload, retry and apply pass true so failures also show a toast; the range buttons go
        // through setRangeAndReload, which passes false.
        binding.appBar.content.buttonStationArchiveReload.setOnClickListener(v -> loadArchiveData(true));
        binding.appBar.content.buttonStationArchiveRetry.setOnClickListener(v -> loadArchiveData(true));
        // Apply switches to the custom range if needed and then reloads, while the custom range
        // button below only reveals the date fields without loading.
        binding.appBar.content.buttonArchiveApplyCustom.setOnClickListener(v -> {
            if (!RANGE_CUSTOM.equals(selectedRange)) {
                setRange(RANGE_CUSTOM);
            }
            loadArchiveData(true);
        });

        binding.appBar.content.btnArchiveRange24h.setOnClickListener(v -> setRangeAndReload(RANGE_LAST_24H));
        binding.appBar.content.btnArchiveRangeToday.setOnClickListener(v -> setRangeAndReload(RANGE_TODAY));
        binding.appBar.content.btnArchiveRange7d.setOnClickListener(v -> setRangeAndReload(RANGE_LAST_7D));
        binding.appBar.content.btnArchiveRange30d.setOnClickListener(v -> setRangeAndReload(RANGE_LAST_30D));
        binding.appBar.content.btnArchiveRangeCustom.setOnClickListener(v -> setRange(RANGE_CUSTOM));

        setupTabs();
        // Filling both date inputs here means that choosing the custom range and pressing apply is
        // not rejected for empty dates.
        setDefaultDates();
        setRange(RANGE_LAST_24H);
        configureChart();
    }

    private void setupTabs() {
        // Tabs are added in the same order that metricFromTab decodes positions, so adding,
        // removing or reordering one here needs the same change there.
        binding.appBar.content.tabArchiveMetric.removeAllTabs();
        binding.appBar.content.tabArchiveMetric.addTab(binding.appBar.content.tabArchiveMetric.newTab().setText(R.string.station_archive_metric_temp));
        binding.appBar.content.tabArchiveMetric.addTab(binding.appBar.content.tabArchiveMetric.newTab().setText(R.string.station_archive_metric_humidity));
        binding.appBar.content.tabArchiveMetric.addTab(binding.appBar.content.tabArchiveMetric.newTab().setText(R.string.station_archive_metric_wind));
        binding.appBar.content.tabArchiveMetric.addTab(binding.appBar.content.tabArchiveMetric.newTab().setText(R.string.station_archive_metric_gust));
        binding.appBar.content.tabArchiveMetric.addTab(binding.appBar.content.tabArchiveMetric.newTab().setText(R.string.station_archive_metric_rain));
        binding.appBar.content.tabArchiveMetric.addTab(binding.appBar.content.tabArchiveMetric.newTab().setText(R.string.station_archive_metric_pressure));
        // The first tab is selected before the listener is attached, so no callback fires here;
        // selectedMetric already starts as TEMPERATURE.
        binding.appBar.content.tabArchiveMetric.selectTab(binding.appBar.content.tabArchiveMetric.getTabAt(0));
        binding.appBar.content.tabArchiveMetric.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Rebinding reads only the stored payloads, so switching metric needs no new
                // fetch.
                selectedMetric = metricFromTab(tab.getPosition());
                bindMetricChart();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Any position outside 1 to 5, including 0, falls back to TEMPERATURE.
     */
    private Metric metricFromTab(int position) {
        switch (position) {
            case 1:
                return Metric.HUMIDITY;
            case 2:
                return Metric.WIND;
            case 3:
                return Metric.GUST;
            case 4:
                return Metric.RAIN;
            case 5:
                return Metric.PRESSURE;
            case 0:
            default:
                return Metric.TEMPERATURE;
        }
    }

    private void configureChart() {
        binding.appBar.content.chartArchiveMetric.setNoDataText(getString(R.string.station_archive_chart_empty));
        binding.appBar.content.chartArchiveMetric.getAxisRight().setEnabled(false);
        binding.appBar.content.chartArchiveMetric.getXAxis().setDrawLabels(false);
        binding.appBar.content.chartArchiveMetric.getDescription().setEnabled(true);
        binding.appBar.content.chartArchiveMetric.getLegend().setTextColor(getColor(R.color.ws_sys_color_on_surface_variant));
        binding.appBar.content.chartArchiveMetric.getAxisLeft().setTextColor(getColor(R.color.ws_sys_color_on_surface_variant));
        binding.appBar.content.chartArchiveMetric.getXAxis().setTextColor(getColor(R.color.ws_sys_color_on_surface_variant));
        // The marker callback receives an entry index and builds its text from currentPoints and
        // the currently selected metric; an index outside the list yields the empty-chart text
        // instead.
        binding.appBar.content.chartArchiveMetric.setMarker(new ArchiveChartMarkerView(this, index -> {
            if (currentPoints == null || currentPoints.isEmpty() || index < 0 || index >= currentPoints.size()) {
                return getString(R.string.station_archive_chart_empty);
            }
            StationArchivePoint point = currentPoints.get(index);
            Double value = extractMetric(point, selectedMetric);
            return getString(R.string.station_archive_metric_marker_value, metricLabel(selectedMetric), formatMetric(value, selectedMetric), formatTime(point.getDateTime()));
        }));

        binding.appBar.content.chartArchiveMetric.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (e == null || currentPoints == null || currentPoints.isEmpty()) {
                    return;
                }
                // Entries are created with x equal to the point's list index, stored as a float,
                // so rounding recovers the index. Points whose value was null have no entry, so
                // the indexes can skip, for example x 0 and 2 with nothing at 1.
                int index = Math.round(e.getX());
                if (index < 0 || index >= currentPoints.size()) {
                    return;
                }
                StationArchivePoint point = currentPoints.get(index);
                Double value = extractMetric(point, selectedMetric);
                binding.appBar.content.txtArchiveLatestValue.setText(
                        getString(
                                R.string.station_archive_metric_selected_value,
                                metricLabel(selectedMetric),
                                formatMetric(value, selectedMetric),
                                formatTime(point.getDateTime())
                        )
                );
            }

            @Override
            public void onNothingSelected() {
                // Clearing the selection restores the summary line written by bindMetricChart, or
                // the empty-chart text if none is bound.
                binding.appBar.content.txtArchiveLatestValue.setText(TextUtils.isEmpty(latestSummaryText) ? getString(R.string.station_archive_chart_empty) : latestSummaryText);
            }
        });
    }

    private void setDefaultDates() {
        // Both dates default to today in yyyy-MM-dd form, so the custom range starts as a single
        // day.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALY).format(new Date());
        binding.appBar.content.inputArchiveStartDate.setText(today);
        binding.appBar.content.inputArchiveEndDate.setText(today);
    }

    private void setRangeAndReload(String range) {
        setRange(range);
        loadArchiveData(false);
    }

    /**
     * Updates only the state and button styling; callers decide whether to reload.
     */
    private void setRange(String range) {
        selectedRange = range;
        boolean custom = RANGE_CUSTOM.equals(range);
        binding.appBar.content.layoutArchiveCustomDates.setVisibility(custom ? View.VISIBLE : View.GONE);

        updateRangeButtonState(binding.appBar.content.btnArchiveRange24h, RANGE_LAST_24H.equals(range));
        updateRangeButtonState(binding.appBar.content.btnArchiveRangeToday, RANGE_TODAY.equals(range));
        updateRangeButtonState(binding.appBar.content.btnArchiveRange7d, RANGE_LAST_7D.equals(range));
        updateRangeButtonState(binding.appBar.content.btnArchiveRange30d, RANGE_LAST_30D.equals(range));
        updateRangeButtonState(binding.appBar.content.btnArchiveRangeCustom, custom);
    }

    private void updateRangeButtonState(MaterialButton button, boolean selected) {
        // Checked and selected states are set together, and the tint and text color are applied
        // explicitly from the selection flag.
        button.setChecked(selected);
        button.setSelected(selected);
        if (selected) {
            button.setBackgroundTintList(getColorStateList(R.color.ws_sys_color_primary_container));
            button.setTextColor(getColor(R.color.ws_sys_color_primary));
        } else {
            button.setBackgroundTintList(getColorStateList(R.color.ws_sys_color_surface));
            button.setTextColor(getColor(R.color.ws_sys_color_on_surface_variant));
        }
    }

    private void loadArchiveData(boolean showToastOnError) {
        // Without a valid station id the error panel is shown at once and no request is made.
        if (stationId <= 0) {
            showError(true);
            if (showToastOnError) {
                Toast.makeText(this, R.string.station_archive_error_body, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // Text is trimmed and a null editable becomes an empty string, so the check below also
        // catches blank input.
        String startDate = binding.appBar.content.inputArchiveStartDate.getText() != null ? binding.appBar.content.inputArchiveStartDate.getText().toString().trim() : "";
        String endDate = binding.appBar.content.inputArchiveEndDate.getText() != null ? binding.appBar.content.inputArchiveEndDate.getText().toString().trim() : "";

        // Only the custom range needs dates. A missing date stops here with a toast before loading
        // starts, so the controls stay enabled. For other ranges the date strings are still passed
        // to fetch alongside the range key.
        if (RANGE_CUSTOM.equals(selectedRange) && (startDate.isEmpty() || endDate.isEmpty())) {
            Toast.makeText(this, R.string.station_archive_custom_dates_required, Toast.LENGTH_SHORT).show();
            return;
        }

        // Loading also disables every control through setControlsEnabled until the UI-thread
        // callback below calls showLoading(false).
        showLoading(true);
        showError(false);

        ioExecutor.execute(() -> {
            // This runs off the UI thread. selectedRange is read when the task runs, while the two
            // dates were captured when it was queued.
            AppResult<List<StationArchivePoint>> result = repository.fetch(stationId, selectedRange, startDate, endDate);
            // A failed result and a successful one without data both become null, which the UI
            // step treats as an error.
            List<StationArchivePoint> points = result.isSuccess() && result.getData() != null ? result.getData() : null;
            EnumMap<Metric, MetricChartPayload> prepared = null;
            if (points != null && !points.isEmpty()) {
                // Payloads, including their LineData and formatted strings, are built here so that
                // later tab switches cost only a rebind.
                prepared = buildMetricPayloads(points);
            }
            EnumMap<Metric, MetricChartPayload> finalPrepared = prepared;
            runOnUiThread(() -> {
                // The activity may be gone by the time this runs, for example after onDestroy, so
                // touching its views is skipped.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                showLoading(false);
                if (!result.isSuccess() || points == null) {
                    showError(true);
                    clearMetricUi();
                    if (showToastOnError) {
                        Toast.makeText(this, R.string.station_archive_error_body, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                // currentPoints is replaced even by an empty list, which then shows the error
                // panel with cleared metrics.
                currentPoints = points;
                if (points.isEmpty()) {
                    showError(true);
                    clearMetricUi();
                } else {
                    showError(false);
                    // Old payloads are removed first, so a metric that had data before but has
                    // none now does not keep showing stale values.
                    metricPayloads.clear();
                    if (finalPrepared != null) {
                        metricPayloads.putAll(finalPrepared);
                    }
                    bindMetricChart();
                }
            });
        });
    }

    /**
     * Metrics for which buildPayload returns null are left out, so the map can hold fewer than six
     * keys.
     */
    private EnumMap<Metric, MetricChartPayload> buildMetricPayloads(List<StationArchivePoint> points) {
        EnumMap<Metric, MetricChartPayload> payloads = new EnumMap<>(Metric.class);
        for (Metric metric : Metric.values()) {
            MetricChartPayload payload = buildPayload(points, metric);
            if (payload != null) {
                payloads.put(metric, payload);
            }
        }
        return payloads;
    }

    /**
     * For temperatures 10.0, null and 12.0 at indexes 0 to 2, the entries are (0,10) and (2,12),
     * min is 10, max is 12, and the total of 22 over a count of 2 gives an average of 11. Latest
     * is 12, labelled with the time of point 2, since latest ends on the last non-null reading.
     */
    private MetricChartPayload buildPayload(List<StationArchivePoint> points, Metric metric) {
        List<Entry> entries = new ArrayList<>();
        Double minValue = null;
        Double maxValue = null;
        double total = 0d;
        int count = 0;
        Double latest = null;
        String latestLabel = "--";

        for (int i = 0; i < points.size(); i++) {
            StationArchivePoint point = points.get(i);
            Double value = extractMetric(point, metric);
            if (value == null) {
                continue;
            }
            entries.add(new Entry(i, value.floatValue()));
            // Min and max start as null, so the first non-null value seeds both.
            minValue = minValue == null ? value : Math.min(minValue, value);
            maxValue = maxValue == null ? value : Math.max(maxValue, value);
            total += value;
            count++;
            latest = value;
            latestLabel = formatTime(point.getDateTime());
        }

        // No non-null readings for this metric means no payload; bindMetricChart then shows an
        // empty chart for its tab.
        if (entries.isEmpty()) {
            return null;
        }

        LineDataSet dataSet = new LineDataSet(entries, metricLabel(metric));
        dataSet.setColor(metricColor(metric));
        dataSet.setLineWidth(2.6f);
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        String minText = getString(R.string.station_archive_metric_min_value, formatMetricCompact(minValue, metric));
        // The average divides by the count of non-null readings only, so missing readings do not
        // pull it toward zero.
        String avgText = getString(R.string.station_archive_metric_avg_value, formatMetricCompact(count == 0 ? null : total / count, metric));
        String maxText = getString(R.string.station_archive_metric_max_value, formatMetricCompact(maxValue, metric));
        String latestText = getString(R.string.station_archive_metric_latest_value, metricLabel(metric), formatMetric(latest, metric), latestLabel);

        return new MetricChartPayload(new LineData(dataSet), minText, avgText, maxText, latestText);
    }

    private void bindMetricChart() {
        // With no points the whole payload map is cleared too. With points but no payload for this
        // metric only the views are reset, which keeps the other metrics' payloads for later tab
        // switches.
        if (currentPoints == null || currentPoints.isEmpty()) {
            clearMetricUi();
            return;
        }
        MetricChartPayload payload = metricPayloads.get(selectedMetric);
        if (payload == null) {
            clearMetricViewOnly();
            return;
        }
        binding.appBar.content.chartArchiveMetric.setData(payload.lineData);
        Description description = new Description();
        description.setText(metricLabel(selectedMetric));
        description.setTextSize(11f);
        binding.appBar.content.chartArchiveMetric.setDescription(description);
        // Redraws the chart with the new data and description.
        binding.appBar.content.chartArchiveMetric.invalidate();
        binding.appBar.content.txtArchiveMetricMin.setText(payload.minText);
        binding.appBar.content.txtArchiveMetricAvg.setText(payload.avgText);
        binding.appBar.content.txtArchiveMetricMax.setText(payload.maxText);
        // Stored so that onNothingSelected can restore it after a point selection overwrites the
        // text.
        latestSummaryText = payload.latestText;
        binding.appBar.content.txtArchiveLatestValue.setText(latestSummaryText);
    }

    /**
     * Used when there is no data at all; clearMetricViewOnly on its own keeps the payload map.
     */
    private void clearMetricUi() {
        metricPayloads.clear();
        clearMetricViewOnly();
    }

    private void clearMetricViewOnly() {
        binding.appBar.content.chartArchiveMetric.clear();
        binding.appBar.content.txtArchiveMetricMin.setText(getString(R.string.station_archive_metric_min_value, "--"));
        binding.appBar.content.txtArchiveMetricAvg.setText(getString(R.string.station_archive_metric_avg_value, "--"));
        binding.appBar.content.txtArchiveMetricMax.setText(getString(R.string.station_archive_metric_max_value, "--"));
        latestSummaryText = "";
        binding.appBar.content.txtArchiveLatestValue.setText(R.string.station_archive_chart_empty);
    }

    /**
     * Returns null when the point lacks that reading, and buildPayload skips such points. RAIN
     * reads the daily rain value.
     */
    private Double extractMetric(StationArchivePoint point, Metric metric) {
        switch (metric) {
            case HUMIDITY:
                return point.getHumidity();
            case WIND:
                return point.getWind();
            case GUST:
                return point.getGust();
            case RAIN:
                return point.getRainDay();
            case PRESSURE:
                return point.getPressure();
            case TEMPERATURE:
            default:
                return point.getTemperature();
        }
    }

    /**
     * The Italian locale uses a comma as decimal separator, so 21.36 for TEMPERATURE yields "21,4
     * °C", and 67.6 for HUMIDITY yields "68 %".
     */
    private String formatMetric(Double value, Metric metric) {
        if (value == null) {
            return "--";
        }
        switch (metric) {
            case HUMIDITY:
                return String.format(Locale.ITALY, "%.0f %%", value);
            case WIND:
            case GUST:
                return String.format(Locale.ITALY, "%.1f km/h", value);
            case RAIN:
                return String.format(Locale.ITALY, "%.1f mm", value);
            case PRESSURE:
                return String.format(Locale.ITALY, "%.1f hPa", value);
            case TEMPERATURE:
            default:
                return String.format(Locale.ITALY, "%.1f °C", value);
        }
    }

    /**
     * The compact form carries no units. WIND, GUST and RAIN fall through to the default
     * one-decimal case, like PRESSURE and TEMPERATURE.
     */
    private String formatMetricCompact(Double value, Metric metric) {
        if (value == null) {
            return "--";
        }
        switch (metric) {
            case HUMIDITY:
                return String.format(Locale.ITALY, "%.0f", value);
            case PRESSURE:
                return String.format(Locale.ITALY, "%.1f", value);
            case TEMPERATURE:
            default:
                return String.format(Locale.ITALY, "%.1f", value);
        }
    }

    private String metricLabel(Metric metric) {
        switch (metric) {
            case HUMIDITY:
                return getString(R.string.station_archive_metric_humidity);
            case WIND:
                return getString(R.string.station_archive_metric_wind);
            case GUST:
                return getString(R.string.station_archive_metric_gust);
            case RAIN:
                return getString(R.string.station_archive_metric_rain);
            case PRESSURE:
                return getString(R.string.station_archive_metric_pressure);
            case TEMPERATURE:
            default:
                return getString(R.string.station_archive_metric_temp);
        }
    }

    /**
     * Each metric gets a fixed line color, parsed from hex by ColorTemplate.rgb.
     */
    private int metricColor(Metric metric) {
        switch (metric) {
            case HUMIDITY:
                return ColorTemplate.rgb("#22C55E");
            case WIND:
                return ColorTemplate.rgb("#A855F7");
            case GUST:
                return ColorTemplate.rgb("#F43F5E");
            case RAIN:
                return ColorTemplate.rgb("#06B6D4");
            case PRESSURE:
                return ColorTemplate.rgb("#F59E0B");
            case TEMPERATURE:
            default:
                return ColorTemplate.rgb("#2563EB");
        }
    }

    /**
     * Reformats a stored timestamp from the input pattern to day/month hour:minute, dropping the
     * year and seconds; text that does not parse yields "--". SimpleDateFormat instances are not
     * thread-safe, and this method runs on both the worker thread (through buildPayload) and the
     * UI thread, so each call creates its own.
     */
    private String formatTime(String dateTime) {
        try {
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ITALY);
            SimpleDateFormat output = new SimpleDateFormat("dd/MM HH:mm", Locale.ITALY);
            Date parsed = input.parse(dateTime);
            return parsed == null ? "--" : output.format(parsed);
        } catch (ParseException e) {
            return "--";
        }
    }

    /**
     * The progress view and the loading layout both follow the flag; the layout is null-checked.
     */
    private void showLoading(boolean loading) {
        binding.appBar.content.progressStationArchive.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (binding.appBar.content.layoutStationArchiveLoading != null) {
            binding.appBar.content.layoutStationArchiveLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        setControlsEnabled(!loading);
    }

    /**
     * Disables every input while a request is in flight, so the range, reload and date controls
     * cannot start another load until the result arrives.
     */
    private void setControlsEnabled(boolean enabled) {
        if (binding.appBar.content.btnArchiveRange24h != null) binding.appBar.content.btnArchiveRange24h.setEnabled(enabled);
        if (binding.appBar.content.btnArchiveRangeToday != null) binding.appBar.content.btnArchiveRangeToday.setEnabled(enabled);
        if (binding.appBar.content.btnArchiveRange7d != null) binding.appBar.content.btnArchiveRange7d.setEnabled(enabled);
        if (binding.appBar.content.btnArchiveRange30d != null) binding.appBar.content.btnArchiveRange30d.setEnabled(enabled);
        if (binding.appBar.content.btnArchiveRangeCustom != null) binding.appBar.content.btnArchiveRangeCustom.setEnabled(enabled);
        if (binding.appBar.content.buttonStationArchiveReload != null) binding.appBar.content.buttonStationArchiveReload.setEnabled(enabled);
        if (binding.appBar.content.buttonStationArchiveRetry != null) binding.appBar.content.buttonStationArchiveRetry.setEnabled(enabled);
        if (binding.appBar.content.buttonArchiveApplyCustom != null) binding.appBar.content.buttonArchiveApplyCustom.setEnabled(enabled);
        if (binding.appBar.content.inputArchiveStartDate != null) binding.appBar.content.inputArchiveStartDate.setEnabled(enabled);
        if (binding.appBar.content.inputArchiveEndDate != null) binding.appBar.content.inputArchiveEndDate.setEnabled(enabled);
        if (binding.appBar.content.tabArchiveMetric != null) binding.appBar.content.tabArchiveMetric.setEnabled(enabled);
    }

    /**
     * The error panel and the metric content are mutually exclusive: showing the panel hides the
     * tabs, chart and summary texts.
     */
    private void showError(boolean visible) {
        binding.appBar.content.layoutStationArchiveError.setVisibility(visible ? View.VISIBLE : View.GONE);
        int contentVisibility = visible ? View.GONE : View.VISIBLE;
        binding.appBar.content.tabArchiveMetric.setVisibility(contentVisibility);
        binding.appBar.content.chartArchiveMetric.setVisibility(contentVisibility);
        binding.appBar.content.txtArchiveMetricMin.setVisibility(contentVisibility);
        binding.appBar.content.txtArchiveMetricAvg.setVisibility(contentVisibility);
        binding.appBar.content.txtArchiveMetricMax.setVisibility(contentVisibility);
        binding.appBar.content.txtArchiveLatestValue.setVisibility(contentVisibility);
    }

    @Override
    protected void onDestroy() {
        // shutdownNow attempts to interrupt a running fetch and drops queued ones; a result
        // already posted is ignored by the isDestroyed check in loadArchiveData.
        ioExecutor.shutdownNow();
        super.onDestroy();
    }

    /**
     * An immutable bundle, one per metric, holding the chart data and four ready-formatted summary
     * strings.
     */
    private static final class MetricChartPayload {
        private final LineData lineData;
        private final String minText;
        private final String avgText;
        private final String maxText;
        private final String latestText;

        private MetricChartPayload(LineData lineData, String minText, String avgText, String maxText, String latestText) {
            this.lineData = lineData;
            this.minText = minText;
            this.avgText = avgText;
            this.maxText = maxText;
            this.latestText = latestText;
        }
    }
}
