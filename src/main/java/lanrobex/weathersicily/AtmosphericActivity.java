/*
 * Shows upper-air sounding runs for one station. A background fetch pulls a JSON history from a
 * remote endpoint and parses it into SoundingSnapshot objects; the UI thread then binds them to a
 * history list, a trend chart and a vertical profile chart. reloadData runs fetchSnapshots on a
 * single-thread executor and hands the result to bindLoadedSnapshots, which picks the selected run
 * and calls applyHistoryFilterAndRebind; that filters into visibleSnapshots and calls
 * bindSelectedSnapshot to fill KPIs, charts and level rows. Parsing derives the 0 °C altitude, the
 * 850–500 hPa temperature difference and the K index from level data whenever the payload summary
 * omits them. Tapping a run that has only summary data stores its date in apiFocusDate and
 * refetches, so the server sends that run's full profile, which is attached during the next parse.
 */
package lanrobex.weathersicily;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.kongzue.dialogx.DialogX;

import lanrobex.weathersicily.core.prefs.SharedPrefsManager;
import lanrobex.weathersicily.core.util.Util;
import lanrobex.weathersicily.databinding.ActivityAtmosphericBinding;
import lanrobex.weathersicily.helper.ui.SafeWaitDialog;
import lanrobex.weathersicily.widget.ChartDetailMarkerView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtmosphericActivity extends BaseDrawerActivity {
    private static final String TAG = "AtmosphericActivity";

    /**
     * Shown as the station name in the header and passed as the first argument of the share text;
     * it is not sent with the request.
     */
    private static final String DEFAULT_LOCATION = "Trapani Birgi";

    /**
     * Primary endpoint. fetchSnapshotsFromApi tries it first and moves on to the fallback only
     * when this one throws, returns a blank or non-JSON body, or yields a payload that parses into
     * no runs.
     */
    private static final String RADIOSONDE_API_URL =
            "https://www.radiosonde-data.example/Services/API/getRadioSondaggioBirgi.php";
    private static final String RADIOSONDE_API_URL_FALLBACK =
            "https://radiosonde-data.example/Services/API/getRadioSondaggioBirgi.php";
    /**
     * Used twice: as the limit parameter in the request, and as the cap when parseApiPayload trims
     * its sorted result to the newest runs.
     */
    private static final int TARGET_VALID_RUNS = 20;

    private ActivityAtmosphericBinding binding;
    private Resources res;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Every run from the last successful load, in ascending run-time order as parseApiPayload
     * returns it; bindLoadedSnapshots replaces it as a whole.
     */
    private final List<SoundingSnapshot> allSnapshots = new ArrayList<>();
    /**
     * The subset of allSnapshots left after the unstable-only filter, in the same order. A
     * snapshot's position here is its x value on the trend chart, so the marker and the selection
     * listener map x back into this list.
     */
    private final List<SoundingSnapshot> visibleSnapshots = new ArrayList<>();

    /**
     * The run shown in the KPI cards, profile chart and level rows; null before the first load and
     * whenever the filter leaves nothing visible.
     */
    private SoundingSnapshot selectedSnapshot;
    private HistoryAdapter historyAdapter;
    /**
     * Keeps reloadData from starting overlapping fetches; set to true before the task is queued
     * and cleared on the UI thread when the result arrives.
     */
    private volatile boolean isLoading;
    /**
     * The run time chosen by the last parse: focus date first, then the payload's preferred date,
     * then the newest run. bindLoadedSnapshots selects the matching snapshot, or the newest one
     * when there is no match.
     */
    private Long preferredRunMillisFromApi;
    /**
     * Raw date of a run the user tapped that lacked a detailed profile. It is sent as the focus
     * parameter on the next fetch and cleared once a payload parses into at least one run.
     */
    private String apiFocusDate;
    /**
     * Fixed when the activity instance is created, so every request this instance makes carries
     * the same ts value.
     */
    private final long activitySessionTimestampMs = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAtmosphericBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        SharedPrefsManager sharedPrefsManager = new SharedPrefsManager(this);
        String currLanguage = sharedPrefsManager.getLanguage();
        // Resources localised to the saved language; on-screen labels are read from res rather
        // than from the activity's default resources.
        res = Util.getResourcesTranslate(this, currLanguage);

        setupDrawerChrome(
                binding.appBar.toolbar,
                binding.drawerLayout,
                binding.navView,
                binding.appBar.content.adView,
                res.getString(R.string.radio_survey)
        );

        DialogX.init(this);

        setupCharts();
        // historyAdapter must exist before any reload, because applyHistoryFilterAndRebind calls
        // submit on it; the first reload comes from onResume, which runs after onCreate.
        setupHistory();
        setupActions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches every time the activity returns to the foreground, including coming back from
        // the share chooser; reloadData ignores the call while a fetch is still running.
        reloadData();
    }

    private void setupActions() {
        binding.appBar.content.buttonAtmoReload.setOnClickListener(v -> reloadData());
        binding.appBar.content.buttonAtmoInfo.setOnClickListener(v -> showAtmoInfoDialog());
        // Toggling the filter re-filters the runs already held in allSnapshots and makes no
        // network request.
        binding.appBar.content.switchAtmoFilterInstable.setOnCheckedChangeListener((buttonView, isChecked) ->
                applyHistoryFilterAndRebind());
    }

    private void setupCharts() {
        setupChartDefaults(binding.appBar.content.chartAtmoTrend, res.getString(R.string.atmo_no_data));
        setupChartDefaults(binding.appBar.content.chartAtmoProfile, res.getString(R.string.atmo_no_data));

        // Both charts get a renderer whose value-label drawing does nothing, alongside
        // setMaxVisibleValueCount(0) below.
        binding.appBar.content.chartAtmoTrend.setRenderer(new NoValuesLineChartRenderer(
                binding.appBar.content.chartAtmoTrend,
                binding.appBar.content.chartAtmoTrend.getAnimator(),
                binding.appBar.content.chartAtmoTrend.getViewPortHandler()
        ));
        binding.appBar.content.chartAtmoProfile.setRenderer(new NoValuesLineChartRenderer(
                binding.appBar.content.chartAtmoProfile,
                binding.appBar.content.chartAtmoProfile.getAnimator(),
                binding.appBar.content.chartAtmoProfile.getViewPortHandler()
        ));

        binding.appBar.content.chartAtmoTrend.setMaxVisibleValueCount(0);
        binding.appBar.content.chartAtmoProfile.setMaxVisibleValueCount(0);

        // The right axis carries the zero-thermal series in metres, and the left axis carries the
        // 850 and 500 hPa temperatures in °C.
        binding.appBar.content.chartAtmoTrend.getAxisRight().setEnabled(true);
        binding.appBar.content.chartAtmoTrend.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps the x labels on whole run indexes, since each run sits at its
        // integer position in visibleSnapshots.
        binding.appBar.content.chartAtmoTrend.getXAxis().setGranularity(1.0f);
        binding.appBar.content.chartAtmoTrend.getXAxis().setGranularityEnabled(true);
        binding.appBar.content.chartAtmoTrend.getXAxis().setDrawGridLines(false);
        binding.appBar.content.chartAtmoTrend.getXAxis().setLabelRotationAngle(-40f);
        binding.appBar.content.chartAtmoTrend.getXAxis().setTextSize(9f);
        binding.appBar.content.chartAtmoTrend.getXAxis().setAvoidFirstLastClipping(true);
        binding.appBar.content.chartAtmoTrend.getAxisLeft().setDrawGridLines(true);
        binding.appBar.content.chartAtmoTrend.getAxisRight().setDrawGridLines(false);
        binding.appBar.content.chartAtmoTrend.setMarker(new ChartDetailMarkerView(this, (entry, highlight) -> {
            // Entry x is the run's index in visibleSnapshots; rounding keeps a float x such as
            // 2.9999 from mapping to the wrong run.
            int index = Math.max(0, Math.round(entry.getX()));
            if (index < 0 || index >= visibleSnapshots.size()) {
                return res.getString(R.string.atmo_no_data);
            }
            SoundingSnapshot snapshot = visibleSnapshots.get(index);
            String levelLabel;
            // Dataset indexes follow the order in which renderTrendChart adds the sets: 0 is zero
            // thermal, 1 is 850 hPa and 2 is 500 hPa. Only index 0 is formatted in metres.
            if (highlight.getDataSetIndex() == 0) {
                levelLabel = res.getString(R.string.thermal_zero);
            } else if (highlight.getDataSetIndex() == 1) {
                levelLabel = res.getString(R.string.atmo_level_850);
            } else {
                levelLabel = res.getString(R.string.atmo_level_500);
            }
            String valueText;
            if (highlight.getDataSetIndex() == 0) {
                valueText = formatMeters((double) entry.getY());
            } else {
                valueText = String.format(Locale.ITALIAN, "%+.1f °C", entry.getY());
            }
            // The tooltip reads series name, formatted value and the run's UTC label with a Z
            // suffix.
            return getString(
                    R.string.atmo_marker_trend_value,
                    levelLabel,
                    valueText,
                    snapshot.utcLabel + "Z"
            );
        }));
        // Selecting a point rewrites the subtitle with that run's time and tag; clearing the
        // selection puts back the visible run count.
        binding.appBar.content.chartAtmoTrend.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight highlight) {
                if (entry == null) {
                    return;
                }
                int index = Math.max(0, Math.round(entry.getX()));
                if (index < 0 || index >= visibleSnapshots.size()) {
                    return;
                }
                SoundingSnapshot snapshot = visibleSnapshots.get(index);
                binding.appBar.content.textAtmoTrendSubtitle.setText(
                        getString(R.string.atmo_trend_selected_run, snapshot.utcLabel + "Z", snapshot.runTag)
                );
            }

            @Override
            public void onNothingSelected() {
                binding.appBar.content.textAtmoTrendSubtitle.setText(
                        getString(R.string.atmo_trend_subtitle, String.valueOf(visibleSnapshots.size()))
                );
            }
        });

        // The profile chart puts temperature on x and altitude on y, so only the left axis is used
        // and x labels step by 5 °C.
        binding.appBar.content.chartAtmoProfile.getAxisRight().setEnabled(false);
        binding.appBar.content.chartAtmoProfile.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        binding.appBar.content.chartAtmoProfile.getXAxis().setGranularity(5f);
        binding.appBar.content.chartAtmoProfile.getXAxis().setGranularityEnabled(true);
        binding.appBar.content.chartAtmoProfile.getXAxis().setTextSize(9f);
        // Altitude gridlines every 1000 m.
        binding.appBar.content.chartAtmoProfile.getAxisLeft().setGranularity(1000f);
        binding.appBar.content.chartAtmoProfile.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Here x is the temperature or dew point and y is the altitude, the reverse of the trend
        // chart. Dataset 0 is temperature and 1 is dew point, matching the order in
        // renderProfileChart.
        binding.appBar.content.chartAtmoProfile.setMarker(new ChartDetailMarkerView(this, (entry, highlight) -> {
            String seriesLabel = highlight.getDataSetIndex() == 0
                    ? res.getString(R.string.atmo_temperature_label)
                    : res.getString(R.string.atmo_dew_point_label);
            return getString(
                    R.string.atmo_marker_profile_value,
                    seriesLabel,
                    String.format(Locale.ITALIAN, "%+.1f °C", entry.getX()),
                    String.format(Locale.ITALIAN, "%.0f m", entry.getY())
            );
        }));
    }

    private void setupHistory() {
        historyAdapter = new HistoryAdapter(snapshot -> {
            // A run with an API date but no detailed profile cannot draw a full profile, so its
            // date becomes the focus of a new fetch instead of being selected locally. Runs that
            // already have detailed levels are selected in place without network access.
            if (snapshot.apiDateRaw != null && !snapshot.hasDetailedProfile) {
                apiFocusDate = snapshot.apiDateRaw;
                reloadData();
                return;
            }
            selectedSnapshot = snapshot;
            // setSelectedRunMillis redraws only the old and new rows, and bindSelectedSnapshot
            // refreshes the charts and KPIs for the new run.
            historyAdapter.setSelectedRunMillis(snapshot.runMillis);
            bindSelectedSnapshot();
        });
        binding.appBar.content.recyclerAtmoHistory.setLayoutManager(new LinearLayoutManager(this));
        binding.appBar.content.recyclerAtmoHistory.setAdapter(historyAdapter);
    }

    /**
     * Shared styling for both charts: hidden description, themed text colour for the no-data
     * message, legend and all axes, and pinch, drag and scale gestures enabled.
     */
    private void setupChartDefaults(LineChart chart, String noDataText) {
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        chart.getDescription().setEnabled(false);
        chart.setNoDataText(noDataText);
        chart.setNoDataTextColor(getColorCompat(R.color.ws_sys_color_on_surface_variant));
        chart.getLegend().setTextColor(getColorCompat(R.color.ws_sys_color_on_surface_variant));
        chart.getXAxis().setTextColor(getColorCompat(R.color.ws_sys_color_on_surface_variant));
        chart.getAxisLeft().setTextColor(getColorCompat(R.color.ws_sys_color_on_surface_variant));
        chart.getAxisRight().setTextColor(getColorCompat(R.color.ws_sys_color_on_surface_variant));
        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(true);
        chart.setPinchZoom(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
    }

    /**
     * Fetches on the executor thread and binds on the UI thread. The wait dialog shown here is
     * dismissed only in the UI callback or in onDestroy.
     */
    private void reloadData() {
        // A second call during a fetch, such as a reload tap or onResume, is dropped rather than
        // queued.
        if (isLoading) {
            return;
        }
        isLoading = true;
        SafeWaitDialog.show(this, res.getString(R.string.atmo_loading_message));

        executor.execute(() -> {
            List<SoundingSnapshot> loadedSnapshots = new ArrayList<>();
            Exception loadException = null;
            // fetchSnapshotsFromApi handles IO and JSON failures itself and returns an empty list,
            // so only other runtime exceptions reach this catch.
            try {
                loadedSnapshots = fetchSnapshots();
            } catch (RuntimeException e) {
                loadException = e;
            }

            // Effectively final copies so the UI-thread lambda can capture them.
            List<SoundingSnapshot> finalSnapshots = loadedSnapshots;
            Exception finalException = loadException;
            runOnUiThread(() -> {
                // Skips binding once the activity is going away, so no views of a finishing or
                // destroyed activity are touched.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                isLoading = false;
                SafeWaitDialog.dismiss(this);

                // An exception and an empty result show the same message; nothing is cleared, so
                // the previously bound runs stay on screen.
                if (finalException != null || finalSnapshots.isEmpty()) {
                    Util.visualizza_messaggio(
                            this,
                            res.getString(R.string.error),
                            res.getString(R.string.atmo_error_unavailable),
                            0
                    );
                    return;
                }

                bindLoadedSnapshots(finalSnapshots);
            });
        });
    }

    /**
     * Replaces the full run list, writes the header with the total run count before filtering,
     * picks the selected run and rebinds the filtered view. reloadData calls this only with a
     * non-empty list, so get(size - 1) is safe.
     */
    private void bindLoadedSnapshots(List<SoundingSnapshot> loadedSnapshots) {
        allSnapshots.clear();
        allSnapshots.addAll(loadedSnapshots);

        binding.appBar.content.textAtmoStationName.setText(DEFAULT_LOCATION);
        binding.appBar.content.textAtmoStationSubtitle.setText(
                res.getString(R.string.atmo_total_runs, String.valueOf(allSnapshots.size()))
        );

        // When the preferred run is not among the loaded runs, the newest run is selected instead;
        // it is the last one because the list is ascending.
        if (preferredRunMillisFromApi != null) {
            int idx = indexOfRun(allSnapshots, preferredRunMillisFromApi);
            selectedSnapshot = idx >= 0 ? allSnapshots.get(idx) : allSnapshots.get(allSnapshots.size() - 1);
        } else {
            selectedSnapshot = allSnapshots.get(allSnapshots.size() - 1);
        }
        applyHistoryFilterAndRebind();
    }

    /**
     * Rebuilds visibleSnapshots from allSnapshots and keeps the current selection when it survives
     * the filter. With the switch on, only runs whose K index is at least 30 remain.
     */
    private void applyHistoryFilterAndRebind() {
        visibleSnapshots.clear();
        boolean onlyInstable = binding.appBar.content.switchAtmoFilterInstable.isChecked();
        for (SoundingSnapshot snapshot : allSnapshots) {
            if (onlyInstable && !snapshot.isInstable()) {
                continue;
            }
            visibleSnapshots.add(snapshot);
        }

        // With nothing visible, every run-dependent view is emptied and the selection is cleared,
        // so bindSelectedSnapshot is never reached with a null run.
        if (visibleSnapshots.isEmpty()) {
            selectedSnapshot = null;
            historyAdapter.submit(new ArrayList<>(), -1L);
            binding.appBar.content.textAtmoHistoryEmpty.setVisibility(View.VISIBLE);
            binding.appBar.content.chartAtmoTrend.clear();
            binding.appBar.content.chartAtmoProfile.clear();
            binding.appBar.content.layoutAtmoLevelsContainer.removeAllViews();
            binding.appBar.content.textAtmoConvectiveComment.setText(res.getString(R.string.atmo_no_data));
            return;
        }

        // Selection is matched by run time, not by object identity, so the same run stays selected
        // across reloads; otherwise the newest visible run is chosen.
        if (selectedSnapshot == null || !containsRun(visibleSnapshots, selectedSnapshot.runMillis)) {
            selectedSnapshot = visibleSnapshots.get(visibleSnapshots.size() - 1);
        }

        // The adapter receives the selection together with the list, so its diff marks the
        // highlighted row in the same pass.
        historyAdapter.submit(visibleSnapshots, selectedSnapshot.runMillis);
        binding.appBar.content.textAtmoHistoryEmpty.setVisibility(View.GONE);
        bindSelectedSnapshot();
    }

    /**
     * Fills every view that depends on the selected run. renderTrendChart reads selectedSnapshot
     * to place its highlight, so the field must be set before this call.
     */
    private void bindSelectedSnapshot() {
        if (selectedSnapshot == null) {
            return;
        }

        binding.appBar.content.textAtmoUpdateTime.setText(
                res.getString(
                        R.string.atmo_update_with_run,
                        selectedSnapshot.utcLabel,
                        selectedSnapshot.localLabel,
                        selectedSnapshot.runTag
                )
        );

        binding.appBar.content.textKpiAtmoZero.setText(formatMeters(selectedSnapshot.zeroThermal));
        binding.appBar.content.textKpiAtmoKIndex.setText(formatNumber(selectedSnapshot.kIndex, 1));
        binding.appBar.content.textKpiAtmoKIndexStatus.setText(selectedSnapshot.kStatusLabel);
        // The colour follows kRisk, which can come from the payload's k_label risk rather than
        // from the local K thresholds.
        binding.appBar.content.textKpiAtmoKIndexStatus.setTextColor(colorForKRisk(selectedSnapshot.kRisk));

        // deltaT is the 850 minus 500 hPa temperature difference, shown with one decimal in
        // Italian format: 24.5 prints as "24,5 °C".
        binding.appBar.content.textKpiAtmoDelta.setText(
                selectedSnapshot.deltaT == null
                        ? res.getString(R.string.unavailable)
                        : formatNumber(selectedSnapshot.deltaT, 1) + " °C"
        );
        binding.appBar.content.textKpiAtmoDeltaStatus.setText(selectedSnapshot.deltaStatusLabel);
        // The colour comes from the locally computed deltaStatus even when the label text came
        // from the payload.
        binding.appBar.content.textKpiAtmoDeltaStatus.setTextColor(colorForDeltaStatus(selectedSnapshot.deltaStatus));

        binding.appBar.content.textKpiAtmo850.setText(formatTemperature(selectedSnapshot.t850));
        binding.appBar.content.textKpiAtmo500.setText(formatTemperature(selectedSnapshot.t500));

        binding.appBar.content.textAtmoTrendSubtitle.setText(
                res.getString(R.string.atmo_trend_subtitle, String.valueOf(visibleSnapshots.size()))
        );
        binding.appBar.content.textAtmoProfileSubtitle.setText(
                res.getString(R.string.atmo_profile_subtitle, selectedSnapshot.utcLabel)
        );
        binding.appBar.content.textAtmoConvectiveComment.setText(selectedSnapshot.convectiveComment);

        renderTrendChart();
        renderProfileChart(selectedSnapshot);
        renderSignificantLevels(selectedSnapshot);
    }

    /**
     * Builds three series over visibleSnapshots with x equal to the run index. A run missing a
     * value has no entry in that series, so the line joins its neighbours across the gap.
     */
    private void renderTrendChart() {
        if (visibleSnapshots.isEmpty()) {
            binding.appBar.content.chartAtmoTrend.clear();
            return;
        }

        List<Entry> zeroEntries = new ArrayList<>();
        List<Entry> t850Entries = new ArrayList<>();
        List<Entry> t500Entries = new ArrayList<>();
        List<String> labels = new ArrayList<>();

        for (int i = 0; i < visibleSnapshots.size(); i++) {
            SoundingSnapshot snapshot = visibleSnapshots.get(i);
            labels.add(snapshot.shortLabel);
            if (snapshot.zeroThermal != null) {
                zeroEntries.add(new Entry(i, snapshot.zeroThermal.floatValue()));
            }
            if (snapshot.t850 != null) {
                t850Entries.add(new Entry(i, snapshot.t850.floatValue()));
            }
            if (snapshot.t500 != null) {
                t500Entries.add(new Entry(i, snapshot.t500.floatValue()));
            }
        }

        LineDataSet zeroSet = new LineDataSet(zeroEntries, res.getString(R.string.thermal_zero));
        zeroSet.setColor(Color.parseColor("#00C853"));
        zeroSet.setLineWidth(2.6f);
        zeroSet.setCircleColor(Color.parseColor("#00C853"));
        zeroSet.setCircleRadius(2.4f);
        zeroSet.setDrawValues(false);
        // Zero-thermal values are in metres, so this set is bound to the right axis; the two
        // temperature sets use the left axis.
        zeroSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        LineDataSet t850Set = new LineDataSet(t850Entries, res.getString(R.string.atmo_level_850));
        t850Set.setColor(Color.parseColor("#FF6D00"));
        t850Set.setLineWidth(2.2f);
        t850Set.setCircleColor(Color.parseColor("#FF6D00"));
        t850Set.setCircleRadius(2.0f);
        t850Set.setDrawValues(false);
        t850Set.setAxisDependency(YAxis.AxisDependency.LEFT);

        LineDataSet t500Set = new LineDataSet(t500Entries, res.getString(R.string.atmo_level_500));
        t500Set.setColor(Color.parseColor("#2962FF"));
        t500Set.setLineWidth(2.0f);
        t500Set.setCircleColor(Color.parseColor("#2962FF"));
        t500Set.setCircleRadius(2.0f);
        t500Set.setDrawValues(false);
        t500Set.setAxisDependency(YAxis.AxisDependency.LEFT);

        // The order of addDataSet fixes the dataset indexes that the trend marker relies on.
        LineData data = new LineData();
        data.addDataSet(zeroSet);
        data.addDataSet(t850Set);
        data.addDataSet(t500Set);
        data.setDrawValues(false);
        binding.appBar.content.chartAtmoTrend.setData(data);

        XAxis xAxis = binding.appBar.content.chartAtmoTrend.getXAxis();
        // labels are collected in visibleSnapshots order, so a label's index equals its run's x.
        xAxis.setValueFormatter(buildSparseTimeFormatter(labels));
        // The forced label count is clamped to 2..3: one run gives 2, and twenty runs give 3.
        xAxis.setLabelCount(Math.min(3, Math.max(2, labels.size())), true);
        // Half a unit of padding on each side keeps the first and last points off the chart edges;
        // with a single run the maximum is raised to 1 so the range is not empty.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setAxisMaximum(Math.max(1f, labels.size() - 0.5f));

        YAxis left = binding.appBar.content.chartAtmoTrend.getAxisLeft();
        YAxis right = binding.appBar.content.chartAtmoTrend.getAxisRight();
        // Clears any fixed bounds so both y axes auto-scale to the new data.
        left.resetAxisMinimum();
        left.resetAxisMaximum();
        right.resetAxisMinimum();
        right.resetAxisMaximum();
        left.setGranularity(2f);
        right.setGranularity(500f);

        // fitScreen drops any zoom or pan left over from the previous data before redrawing.
        binding.appBar.content.chartAtmoTrend.fitScreen();
        binding.appBar.content.chartAtmoTrend.invalidate();

        // Highlights the selected run on dataset 0; the last argument false keeps the selection
        // listener from firing.
        int selectedIndex = indexOfRun(visibleSnapshots, selectedSnapshot.runMillis);
        if (selectedIndex >= 0) {
            binding.appBar.content.chartAtmoTrend.highlightValue(selectedIndex, 0, false);
        }
    }

    /**
     * Draws temperature and dew point against altitude. Levels with neither value only widen the
     * altitude range.
     */
    private void renderProfileChart(SoundingSnapshot snapshot) {
        if (snapshot.levels == null || snapshot.levels.isEmpty()) {
            binding.appBar.content.chartAtmoProfile.clear();
            binding.appBar.content.chartAtmoProfile.invalidate();
            return;
        }

        List<Entry> temperatureEntries = new ArrayList<>();
        List<Entry> dewEntries = new ArrayList<>();
        float maxAltitude = 0f;
        float minTemperature = Float.MAX_VALUE;
        float maxTemperature = -Float.MAX_VALUE;

        // maxAltitude counts every level, including those without temperature, so the y range
        // covers the whole sounding.
        for (SoundingLevel level : snapshot.levels) {
            maxAltitude = Math.max(maxAltitude, (float) level.altitude);
            if (level.temperature != null) {
                float t = level.temperature.floatValue();
                temperatureEntries.add(new Entry(t, (float) level.altitude));
                minTemperature = Math.min(minTemperature, t);
                maxTemperature = Math.max(maxTemperature, t);
            }
            if (level.dewPoint != null) {
                float td = level.dewPoint.floatValue();
                dewEntries.add(new Entry(td, (float) level.altitude));
                minTemperature = Math.min(minTemperature, td);
                maxTemperature = Math.max(maxTemperature, td);
            }
        }

        // MPAndroidChart line data sets expect entries sorted by x. Here x is temperature, so
        // points are joined in temperature order rather than altitude order.
        Collections.sort(temperatureEntries, Comparator.comparingDouble(AtmosphericActivity::entryX));
        Collections.sort(dewEntries, Comparator.comparingDouble(AtmosphericActivity::entryX));

        // Every level may lack both temperature and dew point; the chart is then cleared instead
        // of drawn with empty sets.
        if (temperatureEntries.isEmpty() && dewEntries.isEmpty()) {
            binding.appBar.content.chartAtmoProfile.clear();
            binding.appBar.content.chartAtmoProfile.invalidate();
            return;
        }

        LineDataSet temperatureSet = new LineDataSet(temperatureEntries, res.getString(R.string.atmo_temperature_label));
        temperatureSet.setColor(getColorCompat(R.color.ws_temp_max_text));
        temperatureSet.setLineWidth(2.5f);
        temperatureSet.setMode(LineDataSet.Mode.LINEAR);
        temperatureSet.setDrawCircles(true);
        temperatureSet.setCircleRadius(2.0f);
        temperatureSet.setCircleColor(getColorCompat(R.color.ws_temp_max_text));
        temperatureSet.setDrawValues(false);
        temperatureSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        LineDataSet dewSet = new LineDataSet(dewEntries, res.getString(R.string.atmo_dew_point_label));
        dewSet.setColor(getColorCompat(R.color.ws_sys_color_success));
        dewSet.setLineWidth(2f);
        dewSet.setMode(LineDataSet.Mode.LINEAR);
        dewSet.enableDashedLine(10f, 8f, 0f);
        dewSet.setDrawCircles(true);
        dewSet.setCircleRadius(2.0f);
        dewSet.setCircleColor(getColorCompat(R.color.ws_sys_color_success));
        dewSet.setDrawValues(false);
        dewSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        LineData profileData = new LineData(temperatureSet, dewSet);
        profileData.setDrawValues(false);
        binding.appBar.content.chartAtmoProfile.setData(profileData);

        XAxis xAxis = binding.appBar.content.chartAtmoProfile.getXAxis();
        // Limit lines accumulate on an axis, so the previous run's line is removed before the 0 °C
        // line is added.
        xAxis.removeAllLimitLines();
        LimitLine zeroLine = new LimitLine(0f, "0°C");
        zeroLine.setLineColor(getColorCompat(R.color.ws_temp_min_text));
        zeroLine.setTextColor(getColorCompat(R.color.ws_sys_color_on_surface_variant));
        zeroLine.enableDashedLine(8f, 8f, 0f);
        xAxis.addLimitLine(zeroLine);

        // The x range is the data span padded by 4 °C on each side. For values -30..12 the range
        // is -34..16. For values 5..10 it is 1..14, which is under 16 wide and so widens to
        // -3..18.
        float minX = minTemperature == Float.MAX_VALUE ? -40f : minTemperature - 4f;
        float maxX = maxTemperature == -Float.MAX_VALUE ? 30f : maxTemperature + 4f;
        if (maxX - minX < 16f) {
            minX -= 4f;
            maxX += 4f;
        }
        // The final clamp keeps the x range within -70..50 °C.
        minX = Math.max(-70f, minX);
        maxX = Math.min(50f, maxX);
        xAxis.setAxisMinimum(minX);
        xAxis.setAxisMaximum(maxX);
        // Forces eight evenly spaced labels across the range.
        xAxis.setLabelCount(8, true);

        YAxis leftAxis = binding.appBar.content.chartAtmoProfile.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        // Always shows at least 0..6000 m; a sounding reaching 12000 m gives a top of 12500 m.
        float yMax = Math.max(6000f, maxAltitude + 500f);
        leftAxis.setAxisMaximum(yMax);

        binding.appBar.content.chartAtmoProfile.fitScreen();
        // An identity matrix resets the viewport's zoom and translation, so the new axis range is
        // shown whole.
        binding.appBar.content.chartAtmoProfile.getViewPortHandler()
                .refresh(new Matrix(), binding.appBar.content.chartAtmoProfile, false);
        Log.d(TAG, "Profile chart rendered: temp=" + temperatureEntries.size()
                + " dew=" + dewEntries.size()
                + " x=[" + minX + "," + maxX + "] yMax=" + yMax);
        binding.appBar.content.chartAtmoProfile.invalidate();
    }

    /**
     * Rows are added from 300 hPa down to the surface, so the highest level is listed first.
     */
    private void renderSignificantLevels(SoundingSnapshot snapshot) {
        binding.appBar.content.layoutAtmoLevelsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);

        addLevelRow(inflater, res.getString(R.string.atmo_level_300), snapshot.level300);
        addLevelRow(inflater, res.getString(R.string.atmo_level_500), snapshot.level500);
        addLevelRow(inflater, res.getString(R.string.atmo_level_700), snapshot.level700);
        addLevelRow(inflater, res.getString(R.string.atmo_level_850), snapshot.level850);
        addLevelRow(inflater, res.getString(R.string.atmo_level_925), snapshot.level925);
        addLevelRow(inflater, res.getString(R.string.atmo_level_surface), snapshot.levelSurface);
    }

    /**
     * Inflates the row unattached and appends it, so rows appear in call order. A null level shows
     * only the name, with placeholder values.
     */
    private void addLevelRow(LayoutInflater inflater, String levelName, SoundingLevel level) {
        View row = inflater.inflate(
                R.layout.item_atmo_level_row,
                binding.appBar.content.layoutAtmoLevelsContainer,
                false
        );
        TextView textLevelName = row.findViewById(R.id.textAtmoLevelName);
        TextView textTemp = row.findViewById(R.id.textAtmoLevelTemp);
        TextView textDew = row.findViewById(R.id.textAtmoLevelDew);
        TextView textWind = row.findViewById(R.id.textAtmoLevelWind);

        if (level == null) {
            textLevelName.setText(levelName);
            textTemp.setText(res.getString(R.string.unavailable));
            textDew.setText(res.getString(R.string.unavailable));
            textWind.setText("-");
        } else {
            // Altitude is rounded to whole metres: 1452.6 shows as 1453.
            textLevelName.setText(
                    res.getString(
                            R.string.atmo_level_with_altitude,
                            levelName,
                            String.valueOf((int) Math.round(level.altitude))
                    )
            );
            textTemp.setText(formatTemperature(level.temperature));
            textDew.setText(formatTemperature(level.dewPoint));
            // Wind reads "-" when the speed is missing, speed only when the direction is missing,
            // and otherwise speed plus a 16-point compass name.
            if (level.windKnots == null) {
                textWind.setText("-");
            } else if (level.windDirectionDeg == null) {
                textWind.setText(res.getString(
                        R.string.atmo_wind_knots_only,
                        String.valueOf((int) Math.round(level.windKnots))
                ));
            } else {
                textWind.setText(res.getString(
                        R.string.atmo_wind_knots_dir,
                        String.valueOf((int) Math.round(level.windKnots)),
                        directionToCardinal(level.windDirectionDeg)
                ));
            }
        }

        binding.appBar.content.layoutAtmoLevelsContainer.addView(row);
    }

    /**
     * Both paths return a non-null list, which is empty when nothing usable was loaded.
     */
    private List<SoundingSnapshot> fetchSnapshots() {
        List<SoundingSnapshot> apiSnapshots = fetchSnapshotsFromApi();
        if (!apiSnapshots.isEmpty()) {
            return apiSnapshots;
        }
        return new ArrayList<>();
    }

    /**
     * Builds one query string, then tries each base URL in order; the first endpoint whose payload
     * yields at least one run wins. Runs on the executor thread.
     */
    private List<SoundingSnapshot> fetchSnapshotsFromApi() {
        Exception lastException = null;
        // Reset first so a failed fetch cannot leave an earlier parse's choice behind for
        // bindLoadedSnapshots.
        preferredRunMillisFromApi = null;

        String focusDate = normalizeApiDateRaw(apiFocusDate);
        StringBuilder query = new StringBuilder();
        // limit asks the server for TARGET_VALID_RUNS runs, and parseApiPayload trims to the same
        // count afterwards.
        query.append("?mode=preset&limit=").append(TARGET_VALID_RUNS);
        if (focusDate != null) {
            // A normalised date holds one space between date and time; only spaces are
            // percent-encoded here.
            query.append("&focus=").append(focusDate.replace(" ", "%20"));
        }
        query.append("&ts=").append(activitySessionTimestampMs);

        List<String> baseUrls = new ArrayList<>();
        baseUrls.add(RADIOSONDE_API_URL);
        // The fallback is skipped when both constants are equal, so the same URL is not requested
        // twice.
        if (!RADIOSONDE_API_URL.equals(RADIOSONDE_API_URL_FALLBACK)) {
            baseUrls.add(RADIOSONDE_API_URL_FALLBACK);
        }

        for (String baseUrl : baseUrls) {
            String url = baseUrl + query;
            String html;
            try {
                html = Util.getHtml(url, "");
            } catch (IOException e) {
                lastException = e;
                Log.w(TAG, "Radiosonde API request failed: " + baseUrl, e);
                continue;
            }
            // A null or blank body moves on to the next endpoint without recording an exception.
            if (html == null || html.trim().isEmpty()) {
                continue;
            }
            // The body may wrap the JSON in other text; extractJsonObject cuts out the span
            // between the outer braces.
            String jsonPayload = extractJsonObject(html);
            if (jsonPayload == null) {
                Log.w(TAG, "Radiosonde API payload not JSON for endpoint: " + baseUrl);
                continue;
            }
            // A payload with success false or no usable runs returns an empty list, and the next
            // endpoint is tried.
            try {
                List<SoundingSnapshot> parsed = parseApiPayload(jsonPayload, focusDate);
                if (!parsed.isEmpty()) {
                    return parsed;
                }
            } catch (JSONException | RuntimeException e) {
                lastException = e;
                Log.w(TAG, "Radiosonde API parse failed for endpoint: " + baseUrl, e);
            }
        }

        if (lastException != null) {
            Log.w(TAG, "Radiosonde API failed on all endpoints", lastException);
        }
        return new ArrayList<>();
    }

    /**
     * Turns the payload into snapshots sorted by run time, keeping at most TARGET_VALID_RUNS. It
     * attaches the detailed profile and significant levels to one chosen run, records
     * preferredRunMillisFromApi, and clears apiFocusDate once at least one run is parsed.
     */
    private List<SoundingSnapshot> parseApiPayload(String jsonPayload, String focusDateRaw) throws JSONException {
        List<SoundingSnapshot> parsed = new ArrayList<>();
        JSONObject root = new JSONObject(jsonPayload);
        // A missing success flag counts as false, as does an absent or empty history array below.
        if (!root.optBoolean("success", false)) {
            return parsed;
        }

        JSONArray history = root.optJSONArray("history");
        if (history == null || history.length() == 0) {
            return parsed;
        }

        JSONObject meta = root.optJSONObject("meta");
        JSONObject current = root.optJSONObject("current");
        JSONObject profile = root.optJSONObject("profile");
        // A payload carries a single detailed profile and a single set of significant levels; they
        // are applied to the selected run only, not to each history item.
        JSONArray profilePoints = profile == null ? null : profile.optJSONArray("points");
        JSONObject significantLevels = profile == null ? null : profile.optJSONObject("significant_levels");

        String metaSelectedDate = meta == null ? null : firstNonEmptyString(meta, "selectedDate");
        String currentDate = current == null ? null : firstNonEmptyString(current, "date");
        String profileDate = profile == null ? null : firstNonEmptyString(profile, "date");
        // The preferred date is meta.selectedDate, else current.date, else profile.date.
        String preferredDateRaw = metaSelectedDate != null ? metaSelectedDate : (currentDate != null ? currentDate : profileDate);
        preferredDateRaw = normalizeApiDateRaw(preferredDateRaw);
        currentDate = normalizeApiDateRaw(currentDate);
        profileDate = normalizeApiDateRaw(profileDate);

        Date preferredDate = parseDateFlexible(preferredDateRaw, true);
        if (preferredDate != null) {
            preferredRunMillisFromApi = preferredDate.getTime();
        }
        // The focus date sent with the request overrides the payload's preferred date when both
        // parse.
        if (focusDateRaw != null) {
            Date focusDate = parseDateFlexible(focusDateRaw, true);
            if (focusDate != null) {
                preferredRunMillisFromApi = focusDate.getTime();
            }
        }

        Set<Long> seenRuns = new HashSet<>();
        for (int i = 0; i < history.length(); i++) {
            JSONObject item = history.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // History items without a parseable date are skipped. rawDate keeps the normalised
            // text that is later used to match runs by string.
            String rawDate = normalizeApiDateRaw(firstNonEmptyString(item, "date"));
            Date runDate = parseDateFlexible(rawDate, true);
            if (runDate == null) {
                continue;
            }

            // Per-run levels may arrive under either "levels" or "profile".
            JSONArray levelsJson = item.optJSONArray("levels");
            if (levelsJson == null) {
                levelsJson = item.optJSONArray("profile");
            }
            List<SoundingLevel> levels = parseLevelsFromJson(levelsJson, true);
            if (levels.isEmpty()) {
                // Without point data, up to three synthetic levels are built from the item's t*_c
                // and td*_c fields.
                levels = buildSyntheticLevelsFromStats(item, true);
            }

            SoundingSnapshot snapshot;
            // With two or more levels, buildSnapshot computes the metrics; with fewer, the
            // snapshot gets an empty level list and relies on summary fields. Eight or more levels
            // count as a detailed profile, so synthetic levels, at most three, never do.
            if (levels.size() >= 2) {
                snapshot = buildSnapshot(runDate, hourUtc(runDate), levels);
                snapshot.hasDetailedProfile = levels.size() >= 8;
            } else {
                snapshot = new SoundingSnapshot(runDate, hourUtc(runDate), new ArrayList<>());
                snapshot.hasDetailedProfile = false;
            }
            snapshot.apiDateRaw = rawDate;
            // Summary values from the item override those computed from levels, and any that are
            // null then fall back to the level data.
            hydrateSnapshotFromApiSummary(snapshot, item);

            // Runs with none of the five metrics shown in the UI are dropped.
            if (snapshot.zeroThermal != null
                    || snapshot.kIndex != null
                    || snapshot.deltaT != null
                    || snapshot.t850 != null
                    || snapshot.t500 != null) {
                // For duplicate run times, the first occurrence in payload order is kept.
                if (seenRuns.add(snapshot.runMillis)) {
                    parsed.add(snapshot);
                }
            }
        }

        if (parsed.isEmpty()) {
            return parsed;
        }
        parsed.sort(Comparator.comparingLong(snapshot -> snapshot.runMillis));
        // Keeps the newest runs: 25 parsed runs with a limit of 20 leave indexes 5..24.
        if (parsed.size() > TARGET_VALID_RUNS) {
            parsed = new ArrayList<>(parsed.subList(parsed.size() - TARGET_VALID_RUNS, parsed.size()));
        }

        // The payload's current summary is merged into its run, found first by raw date text and
        // then by parsed time.
        if (current != null) {
            int currentIndex = indexOfRunByApiDateRaw(parsed, currentDate);
            if (currentIndex < 0) {
                Date currentRunDate = parseDateFlexible(currentDate, true);
                if (currentRunDate != null) {
                    currentIndex = indexOfRun(parsed, currentRunDate.getTime());
                }
            }
            if (currentIndex >= 0) {
                hydrateSnapshotFromApiSummary(parsed.get(currentIndex), current);
            }
        }

        // Selection order: focus date, preferred date, current date and profile date matched as
        // text; then profile date by parsed time; then preferredRunMillisFromApi; finally the
        // newest run. parsed is non-empty here, so the index ends up valid.
        int selectedIndex = indexOfRunByApiDateRaw(parsed, focusDateRaw);
        if (selectedIndex < 0) {
            selectedIndex = indexOfRunByApiDateRaw(parsed, preferredDateRaw);
        }
        if (selectedIndex < 0) {
            selectedIndex = indexOfRunByApiDateRaw(parsed, currentDate);
        }
        if (selectedIndex < 0) {
            selectedIndex = indexOfRunByApiDateRaw(parsed, profileDate);
        }
        if (selectedIndex < 0) {
            Date profileRunDate = parseDateFlexible(profileDate, true);
            if (profileRunDate != null) {
                selectedIndex = indexOfRun(parsed, profileRunDate.getTime());
            }
        }
        if (selectedIndex < 0 && preferredRunMillisFromApi != null) {
            selectedIndex = indexOfRun(parsed, preferredRunMillisFromApi);
        }
        if (selectedIndex < 0) {
            selectedIndex = parsed.size() - 1;
        }

        if (selectedIndex >= 0) {
            SoundingSnapshot selected = parsed.get(selectedIndex);
            // Profile points, when present, replace the selected run's levels in place and mark it
            // detailed however few levels it had before.
            List<SoundingLevel> selectedProfile = parseLevelsFromJson(profilePoints, true);
            if (!selectedProfile.isEmpty()) {
                selected.levels.clear();
                selected.levels.addAll(selectedProfile);
                selected.hasDetailedProfile = true;
            }
            // Significant levels are re-derived from the possibly new levels with wider pressure
            // windows than buildSnapshot uses; any levels given explicitly in the payload then
            // replace them.
            applyDerivedSignificantLevels(selected);
            if (significantLevels != null) {
                applySignificantLevelsFromJson(selected, significantLevels);
            }
            // The final hydrate uses current, else profile, else an empty object; with the empty
            // object every metric is recomputed from the levels.
            if (current != null) {
                hydrateSnapshotFromApiSummary(selected, current);
            } else if (profile != null) {
                hydrateSnapshotFromApiSummary(selected, profile);
            } else {
                hydrateSnapshotFromApiSummary(selected, new JSONObject());
            }
        }

        // Falls back to the newest run when neither the focus date nor any payload date parsed.
        if (preferredRunMillisFromApi == null) {
            preferredRunMillisFromApi = parsed.get(parsed.size() - 1).runMillis;
        }
        apiFocusDate = null;
        return parsed;
    }

    /**
     * Overwrites the snapshot's metrics from summary fields, trying several key spellings for
     * each, then fills gaps from the snapshot's levels and derives zero thermal, ΔT and K index
     * when they are still missing. Status labels come from the summary when given and from local
     * thresholds otherwise, and the time labels are rebuilt at the end.
     */
    private void hydrateSnapshotFromApiSummary(SoundingSnapshot snapshot, JSONObject summary) {
        // Each assignment replaces the previous value, so a summary lacking a key sets that metric
        // back to null before the fallbacks below refill it.
        snapshot.zeroThermal = firstNullableDouble(summary, "zt_m", "zt", "zeroThermal", "zero_termico");
        snapshot.kIndex = firstNullableDouble(summary, "k_index", "kIndex");
        snapshot.deltaT = firstNullableDouble(summary, "deltaT_850_500_c", "deltaT", "delta_t");
        snapshot.t850 = firstNullableDouble(summary, "t850_c", "t850");
        snapshot.t700 = firstNullableDouble(summary, "t700_c", "t700");
        snapshot.t500 = firstNullableDouble(summary, "t500_c", "t500");
        snapshot.td850 = firstNullableDouble(summary, "td850_c", "td850");
        snapshot.td700 = firstNullableDouble(summary, "td700_c", "td700");
        snapshot.td500 = firstNullableDouble(summary, "td500_c", "td500");

        // The fallbacks read the snapshot's significant levels, so they need level850, level700
        // and level500 to be set first.
        if (snapshot.t850 == null) {
            snapshot.t850 = tempOf(snapshot.level850);
        }
        if (snapshot.t700 == null) {
            snapshot.t700 = tempOf(snapshot.level700);
        }
        if (snapshot.t500 == null) {
            snapshot.t500 = tempOf(snapshot.level500);
        }
        if (snapshot.td850 == null) {
            snapshot.td850 = dewOf(snapshot.level850);
        }
        if (snapshot.td700 == null) {
            snapshot.td700 = dewOf(snapshot.level700);
        }
        if (snapshot.td500 == null) {
            snapshot.td500 = dewOf(snapshot.level500);
        }
        // computeZeroThermal scans the full level list, not just the significant levels.
        if (snapshot.zeroThermal == null) {
            snapshot.zeroThermal = computeZeroThermal(snapshot.levels);
        }
        if (snapshot.deltaT == null && snapshot.t850 != null && snapshot.t500 != null) {
            snapshot.deltaT = snapshot.t850 - snapshot.t500;
        }
        // K index = T850 − T500 + Td850 − (T700 − Td700). Example: 10 − (−15) + 6 − (2 − (−4)) =
        // 25.
        if (snapshot.kIndex == null && snapshot.t850 != null && snapshot.t500 != null
                && snapshot.t700 != null && snapshot.td850 != null && snapshot.td700 != null) {
            snapshot.kIndex = snapshot.t850 - snapshot.t500 + snapshot.td850 - (snapshot.t700 - snapshot.td700);
        }

        KStatus kStatus = getKStatus(snapshot.kIndex);
        JSONObject kLabelObj = summary.optJSONObject("k_label");
        String kLabelText = kLabelObj == null ? null : firstNonEmptyString(kLabelObj, "text");
        snapshot.kStatusLabel = kLabelText != null
                ? kLabelText
                : kStatus.label;
        // When k_label exists without a risk field, the locally computed risk is kept.
        snapshot.kRisk = kLabelObj == null ? kStatus.risk : kLabelObj.optInt("risk", kStatus.risk);

        DeltaStatus deltaStatus = getDeltaStatus(snapshot.deltaT);
        snapshot.deltaStatus = deltaStatus;
        // Only the text of deltaT_label is read; deltaStatus itself always comes from
        // getDeltaStatus.
        JSONObject deltaLabelObj = summary.optJSONObject("deltaT_label");
        String deltaLabelText = deltaLabelObj == null ? null : firstNonEmptyString(deltaLabelObj, "text");
        snapshot.deltaStatusLabel = deltaLabelText != null
                ? deltaLabelText
                : deltaStatus.label;

        // A payload comment takes priority; otherwise one is chosen from the K index and ΔT bands.
        snapshot.convectiveComment = firstNonEmptyString(summary, "convective_comment");
        if (snapshot.convectiveComment == null) {
            snapshot.convectiveComment = getCombinedConvectiveComment(snapshot.kIndex, snapshot.deltaT);
        }

        // shortLabel and utcLabel are in UTC and localLabel in the device time zone; runTag
        // zero-pads the hour, so hour 0 gives "RUN 00Z".
        snapshot.shortLabel = formatDate(snapshot.runDate, "dd/MM HH'Z'", TimeZone.getTimeZone("UTC"));
        snapshot.utcLabel = formatDate(snapshot.runDate, "dd/MM/yyyy HH:mm", TimeZone.getTimeZone("UTC"));
        snapshot.localLabel = formatDate(snapshot.runDate, "HH:mm", TimeZone.getDefault());
        snapshot.runTag = String.format(Locale.ITALIAN, "RUN %02dZ", snapshot.runHour);
    }

    /**
     * Uses 10 hPa windows, and 12 for 300 hPa, wider than the 8 hPa windows buildSnapshot uses for
     * 850, 700 and 500. Levels are sorted by altitude, so index 0 is the lowest point and is taken
     * as the surface.
     */
    private void applyDerivedSignificantLevels(SoundingSnapshot snapshot) {
        snapshot.levelSurface = snapshot.levels.isEmpty() ? null : snapshot.levels.get(0);
        snapshot.level925 = findLevelByPressure(snapshot.levels, 925, 10);
        snapshot.level850 = findLevelByPressure(snapshot.levels, 850, 10);
        snapshot.level700 = findLevelByPressure(snapshot.levels, 700, 10);
        snapshot.level500 = findLevelByPressure(snapshot.levels, 500, 10);
        snapshot.level300 = findLevelByPressure(snapshot.levels, 300, 12);
    }

    /**
     * Each of the six keys replaces the derived level only when it parses to a valid level;
     * missing or invalid entries keep the derived one.
     */
    private void applySignificantLevelsFromJson(SoundingSnapshot snapshot, JSONObject significantLevels) {
        SoundingLevel sfc = parseSignificantLevel(significantLevels.optJSONObject("sfc"));
        SoundingLevel p925 = parseSignificantLevel(significantLevels.optJSONObject("925"));
        SoundingLevel p850 = parseSignificantLevel(significantLevels.optJSONObject("850"));
        SoundingLevel p700 = parseSignificantLevel(significantLevels.optJSONObject("700"));
        SoundingLevel p500 = parseSignificantLevel(significantLevels.optJSONObject("500"));
        SoundingLevel p300 = parseSignificantLevel(significantLevels.optJSONObject("300"));
        if (p300 != null) {
            snapshot.level300 = p300;
        }
        if (p500 != null) {
            snapshot.level500 = p500;
        }
        if (p700 != null) {
            snapshot.level700 = p700;
        }
        if (p850 != null) {
            snapshot.level850 = p850;
        }
        if (p925 != null) {
            snapshot.level925 = p925;
        }
        if (sfc != null) {
            snapshot.levelSurface = sfc;
        }
    }

    /**
     * Applies the same field rules as parseLevelsFromJson, except that a knots value above 180 is
     * always divided by 1.852 here. Returns null for a missing object or an invalid pressure or
     * altitude.
     */
    private SoundingLevel parseSignificantLevel(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        Double pressure = firstNullableDouble(obj, "p_hpa", "pressure", "pres");
        Double altitude = firstNullableDouble(obj, "alt_m", "altitude", "hght", "height");
        // Pressure must lie within 50..1100 and altitude within -200..20000; otherwise the whole
        // level is rejected.
        if (pressure == null || altitude == null
                || pressure < 50
                || pressure > 1100
                || altitude < -200
                || altitude > 20000) {
            return null;
        }
        Double temp = firstNullableDouble(obj, "t_c", "temperature", "temp", "t");
        Double dew = firstNullableDouble(obj, "td_c", "dew_point", "dewPoint", "td");
        Double ws = firstNullableDouble(obj, "wind_kt", "windKnots", "wind_knots");
        // When no knots key is present, a speed under wind_speed, windSpeed or ws is multiplied by
        // 1.94384, so 10 becomes about 19.4.
        if (ws == null) {
            Double wsKmh = firstNullableDouble(obj, "wind_speed", "windSpeed", "ws");
            if (wsKmh != null) {
                ws = wsKmh * 1.94384;
            }
        } else if (ws > 180) {
            ws = ws / 1.852;
        }
        ws = sanitizeWindKnots(ws);
        Double wd = firstNullableDouble(obj, "wind_dir_deg", "wind_direction", "windDirection", "drct", "dir");
        Integer wdDeg = sanitizeDirection(wd);
        temp = sanitizeTemperature(temp);
        dew = sanitizeTemperature(dew);
        return new SoundingLevel(pressure, altitude, temp, dew, ws, wdDeg);
    }

    /**
     * Turns an array of points into levels. Non-object entries and points with missing or
     * out-of-range pressure or altitude are skipped, while an invalid temperature, dew point, wind
     * or direction becomes null without dropping the level. The result is sorted by ascending
     * altitude.
     */
    private List<SoundingLevel> parseLevelsFromJson(JSONArray pointsJson, boolean windFromKmh) {
        List<SoundingLevel> levels = new ArrayList<>();
        if (pointsJson == null) {
            return levels;
        }
        for (int i = 0; i < pointsJson.length(); i++) {
            JSONObject p = pointsJson.optJSONObject(i);
            if (p == null) {
                continue;
            }
            Double pressure = firstNullableDouble(p, "p_hpa", "pressure", "pres");
            Double altitude = firstNullableDouble(p, "alt_m", "altitude", "hght", "height");
            Double temp = firstNullableDouble(p, "t_c", "temperature", "temp", "t");
            Double dew = firstNullableDouble(p, "td_c", "dew_point", "dewPoint", "td");
            Double ws = firstNullableDouble(p, "wind_kt", "windKnots", "wind_knots");
            if (ws == null) {
                Double wsKmh = firstNullableDouble(p, "wind_speed", "windSpeed", "ws");
                if (wsKmh != null) {
                    ws = wsKmh * 1.94384;
                }
            } else if (windFromKmh && ws > 180) {
                ws = ws / 1.852;
            }
            ws = sanitizeWindKnots(ws);
            Double wd = firstNullableDouble(p, "wind_dir_deg", "wind_direction", "windDirection", "drct", "dir");
            Integer wdDeg = sanitizeDirection(wd);
            temp = sanitizeTemperature(temp);
            dew = sanitizeTemperature(dew);
            // The range check runs after the other fields are parsed; a rejected point is skipped
            // and the loop continues.
            if (pressure == null || altitude == null
                    || pressure < 50
                    || pressure > 1100
                    || altitude < -200
                    || altitude > 20000) {
                continue;
            }
            levels.add(new SoundingLevel(pressure, altitude, temp, dew, ws, wdDeg));
        }
        // Ascending altitude makes index 0 the lowest level, which buildSnapshot and
        // applyDerivedSignificantLevels take as the surface.
        levels.sort(Comparator.comparingDouble(level -> level.altitude));
        return levels;
    }

    /**
     * Builds up to three levels at fixed pressure/altitude pairs: 850/1450, 700/3000 and 500/5570.
     * celsius picks the _c key names or the plain ones.
     */
    private List<SoundingLevel> buildSyntheticLevelsFromStats(JSONObject statsObj, boolean celsius) {
        List<SoundingLevel> levels = new ArrayList<>();
        if (celsius) {
            addSyntheticLevel(levels, statsObj, 850, 1450, "t850_c", "td850_c");
            addSyntheticLevel(levels, statsObj, 700, 3000, "t700_c", "td700_c");
            addSyntheticLevel(levels, statsObj, 500, 5570, "t500_c", "td500_c");
        } else {
            addSyntheticLevel(levels, statsObj, 850, 1450, "t850", "td850");
            addSyntheticLevel(levels, statsObj, 700, 3000, "t700", "td700");
            addSyntheticLevel(levels, statsObj, 500, 5570, "t500", "td500");
        }
        levels.sort(Comparator.comparingDouble(level -> level.altitude));
        return levels;
    }

    /**
     * Adds a level only when its temperature is present and within range; the dew point may be
     * null, and wind is always null.
     */
    private void addSyntheticLevel(List<SoundingLevel> target, JSONObject statsObj,
                                   double pressure, double altitude,
                                   String tempKey, String dewKey) {
        Double temp = sanitizeTemperature(firstNullableDouble(statsObj, tempKey));
        if (temp == null) {
            return;
        }
        Double dew = sanitizeTemperature(firstNullableDouble(statsObj, dewKey));
        target.add(new SoundingLevel(pressure, altitude, temp, dew, null, null));
    }

    /**
     * Tries five patterns in order with strict parsing and returns the first that parses; null or
     * blank input gives null. The literal-Z pattern is read as UTC and the offset pattern carries
     * its own zone. The zone-less patterns use UTC only when assumeUtcWhenNoTimezone is true, and
     * the device zone otherwise.
     */
    private Date parseDateFlexible(String raw, boolean assumeUtcWhenNoTimezone) {
        if (raw == null) {
            return null;
        }
        String value = raw.trim();
        if (value.isEmpty()) {
            return null;
        }
        // The "yyyy-MM-dd HH:mm:ss" form produced by normalizeApiDateRaw matches the first
        // pattern.
        String[] patterns = new String[]{
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd HH:mm",
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ss"
        };
        for (String pattern : patterns) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.US);
                formatter.setLenient(false);
                if (pattern.endsWith("'Z'")) {
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                } else if (assumeUtcWhenNoTimezone
                        && ("yyyy-MM-dd HH:mm:ss".equals(pattern)
                        || "yyyy-MM-dd HH:mm".equals(pattern)
                        || "yyyy-MM-dd'T'HH:mm:ss".equals(pattern))) {
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
                // SimpleDateFormat.parse(String) may stop before the end of the text, so trailing
                // characters after a matching prefix are accepted.
                Date parsed = formatter.parse(value);
                if (parsed != null) {
                    return parsed;
                }
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * Hour of day in UTC, used as the run hour in runTag.
     */
    private int hourUtc(Date date) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTime(date);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Extracts the JSON object text from a response body. A leading byte order mark is removed,
     * and a body already wrapped in braces is returned as is. Otherwise the span from the first
     * '{' to the last '}' is taken, so "<pre>{...}</pre>" gives "{...}"; with no such span the
     * result is null.
     */
    private String extractJsonObject(String raw) {
        if (raw == null) {
            return null;
        }
        String candidate = raw.trim();
        if (candidate.isEmpty()) {
            return null;
        }
        // trim leaves U+FEFF in place, hence this separate check.
        if (candidate.charAt(0) == '\uFEFF') {
            candidate = candidate.substring(1).trim();
        }
        if (candidate.startsWith("{") && candidate.endsWith("}")) {
            return candidate;
        }
        int first = candidate.indexOf('{');
        int last = candidate.lastIndexOf('}');
        if (first >= 0 && last > first) {
            return candidate.substring(first, last + 1);
        }
        return null;
    }

    /**
     * Builds a snapshot purely from levels: it picks the significant levels, reads temperatures
     * and dew points from them, computes zero thermal, ΔT and K index, and sets local status
     * labels and time strings. The levels must already be sorted by altitude so that index 0 is
     * the surface.
     */
    private SoundingSnapshot buildSnapshot(Date runDate, int runHour, List<SoundingLevel> levels) {
        SoundingSnapshot snapshot = new SoundingSnapshot(runDate, runHour, levels);
        snapshot.levelSurface = levels.isEmpty() ? null : levels.get(0);
        snapshot.level925 = findLevelByPressure(levels, 925, 10);
        // 8 hPa windows here; for the selected run, applyDerivedSignificantLevels later widens
        // them to 10 and 12.
        snapshot.level850 = findLevelByPressure(levels, 850, 8);
        snapshot.level700 = findLevelByPressure(levels, 700, 8);
        snapshot.level500 = findLevelByPressure(levels, 500, 8);
        snapshot.level300 = findLevelByPressure(levels, 300, 10);

        snapshot.t850 = tempOf(snapshot.level850);
        snapshot.t700 = tempOf(snapshot.level700);
        snapshot.t500 = tempOf(snapshot.level500);
        snapshot.td850 = dewOf(snapshot.level850);
        snapshot.td700 = dewOf(snapshot.level700);
        snapshot.td500 = dewOf(snapshot.level500);

        snapshot.zeroThermal = computeZeroThermal(levels);
        // ΔT example: t850 of 5 and t500 of −20 give 25, which getDeltaStatus rates NEUTRAL.
        if (snapshot.t850 != null && snapshot.t500 != null) {
            snapshot.deltaT = snapshot.t850 - snapshot.t500;
        }
        if (snapshot.t850 != null && snapshot.t500 != null
                && snapshot.t700 != null && snapshot.td850 != null && snapshot.td700 != null) {
            snapshot.kIndex = snapshot.t850 - snapshot.t500 + snapshot.td850 - (snapshot.t700 - snapshot.td700);
        }

        KStatus kStatus = getKStatus(snapshot.kIndex);
        snapshot.kStatusLabel = kStatus.label;
        snapshot.kRisk = kStatus.risk;

        DeltaStatus deltaStatus = getDeltaStatus(snapshot.deltaT);
        snapshot.deltaStatus = deltaStatus;
        snapshot.deltaStatusLabel = deltaStatus.label;
        snapshot.convectiveComment = getCombinedConvectiveComment(snapshot.kIndex, snapshot.deltaT);

        snapshot.shortLabel = formatDate(runDate, "dd/MM HH'Z'", TimeZone.getTimeZone("UTC"));
        snapshot.utcLabel = formatDate(runDate, "dd/MM/yyyy HH:mm", TimeZone.getTimeZone("UTC"));
        snapshot.localLabel = formatDate(runDate, "HH:mm", TimeZone.getDefault());
        snapshot.runTag = String.format(Locale.ITALIAN, "RUN %02dZ", runHour);

        return snapshot;
    }

    /**
     * Returns the level closest to targetPressure within windowHpa; failing that, the closest
     * within 30 hPa; otherwise null. Ties keep the earlier level. Example: target 850, window 8,
     * levels at 840 and 862: neither is within 8, so the second pass returns 840 at a difference
     * of 10.
     */
    private SoundingLevel findLevelByPressure(List<SoundingLevel> levels, double targetPressure, double windowHpa) {
        SoundingLevel best = null;
        double bestDiff = Double.MAX_VALUE;
        for (SoundingLevel level : levels) {
            double diff = Math.abs(level.pressure - targetPressure);
            if (diff <= windowHpa && diff < bestDiff) {
                best = level;
                bestDiff = diff;
            }
        }
        if (best != null) {
            return best;
        }
        // Reached only when the first pass found nothing, so bestDiff still holds
        // Double.MAX_VALUE.
        for (SoundingLevel level : levels) {
            double diff = Math.abs(level.pressure - targetPressure);
            if (diff < bestDiff) {
                best = level;
                bestDiff = diff;
            }
        }
        return bestDiff <= 30 ? best : null;
    }

    /**
     * Scanning upward, returns the altitude where temperature first drops from above 0 to 0 or
     * below, clamped to 0..6500 m. Returns null with fewer than two temperature levels or when no
     * crossing is found.
     */
    private Double computeZeroThermal(List<SoundingLevel> levels) {
        List<SoundingLevel> withTemp = new ArrayList<>();
        for (SoundingLevel level : levels) {
            if (level.temperature != null) {
                withTemp.add(level);
            }
        }
        if (withTemp.size() < 2) {
            return null;
        }
        withTemp.sort(Comparator.comparingDouble(level -> level.altitude));

        double minT = Double.MAX_VALUE;
        double maxT = -Double.MAX_VALUE;
        double maxH = 0;
        for (SoundingLevel level : withTemp) {
            minT = Math.min(minT, level.temperature);
            maxT = Math.max(maxT, level.temperature);
            maxH = Math.max(maxH, level.altitude);
        }

        // When every temperature is at or below 0, the result is 0 m.
        if (maxT <= 0) {
            return 0d;
        }
        // When every temperature is at or above 0, the result is 500 m above the highest level,
        // capped at 6500.
        if (minT >= 0) {
            return Math.min(maxH + 500, 6500);
        }

        for (int i = 0; i < withTemp.size() - 1; i++) {
            SoundingLevel low = withTemp.get(i);
            SoundingLevel high = withTemp.get(i + 1);
            if (low.temperature == null || high.temperature == null) {
                continue;
            }
            // A lower level at exactly 0 °C is returned as the crossing itself.
            if (low.temperature == 0d) {
                return clamp(low.altitude, 0, 6500);
            }
            if (low.temperature > 0 && high.temperature <= 0) {
                // When the two temperatures are almost equal, the midpoint is used instead of
                // dividing by a near-zero difference.
                if (Math.abs(low.temperature - high.temperature) < 1e-4) {
                    return clamp((low.altitude + high.altitude) / 2.0, 0, 6500);
                }
                // Linear interpolation: 6 °C at 1000 m and −4 °C at 2000 m give a ratio of 0.6 and
                // an altitude of 1600 m.
                double ratio = low.temperature / (low.temperature - high.temperature);
                return clamp(low.altitude + ratio * (high.altitude - low.altitude), 0, 6500);
            }
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.atmospheric_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share item is handled here; every other item goes to the base class.
        if (item.getItemId() == R.id.share_content) {
            shareCurrentSnapshot();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing until a run is selected. Numbers use US formatting with a decimal dot, missing
     * values print as "-", and date and time use the device time zone, unlike the UTC labels on
     * screen.
     */
    private void shareCurrentSnapshot() {
        if (selectedSnapshot == null) {
            return;
        }
        String testoCondiviso = res.getString(
                R.string.share_text_radiosondage,
                DEFAULT_LOCATION,
                formatDate(selectedSnapshot.runDate, "dd/MM/yyyy", TimeZone.getDefault()),
                formatDate(selectedSnapshot.runDate, "HH:mm", TimeZone.getDefault()),
                formatPlain(selectedSnapshot.zeroThermal, 0),
                formatPlain(selectedSnapshot.t850, 1),
                formatPlain(altitudeOf(selectedSnapshot.level850), 0),
                formatPlain(selectedSnapshot.t700, 1),
                formatPlain(altitudeOf(selectedSnapshot.level700), 0),
                formatPlain(selectedSnapshot.t500, 1),
                formatPlain(altitudeOf(selectedSnapshot.level500), 0)
        );

        // ACTION_SEND with text/plain lets the chooser offer any app that accepts plain text.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, testoCondiviso);
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, null));
    }

    /**
     * Static info dialog made of two localised strings separated by a blank line.
     */
    private void showAtmoInfoDialog() {
        new MaterialAlertDialogBuilder(this)
                .setTitle(res.getString(R.string.atmo_info_title))
                .setMessage(
                        res.getString(R.string.radiosurvey_description)
                                + "\n\n"
                                + res.getString(R.string.wyoming_property)
                )
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Dismisses the wait dialog before destruction. shutdownNow then interrupts a running fetch,
     * and any result it still posts is dropped by the isFinishing/isDestroyed check.
     */
    @Override
    protected void onDestroy() {
        SafeWaitDialog.dismiss(this);
        super.onDestroy();
        executor.shutdownNow();
    }

    /**
     * Italian locale with no decimals: 1452.6 becomes "1453 m".
     */
    private String formatMeters(Double value) {
        return value == null ? res.getString(R.string.unavailable) : String.format(Locale.ITALIAN, "%.0f m", value);
    }

    /**
     * Always signed with one decimal and a decimal comma: 2.0 becomes "+2,0 °C".
     */
    private String formatTemperature(Double value) {
        return value == null ? res.getString(R.string.unavailable) : String.format(Locale.ITALIAN, "%+.1f °C", value);
    }

    /**
     * Italian decimal comma: formatNumber(24.56, 1) gives "24,6".
     */
    private String formatNumber(Double value, int digits) {
        return value == null ? res.getString(R.string.unavailable) : String.format(Locale.ITALIAN, "%." + digits + "f", value);
    }

    /**
     * The US locale gives a decimal dot, so 12.5 with one digit is "12.5", and null gives "-"
     * instead of the localised unavailable text; used only for the shared text.
     */
    private String formatPlain(Double value, int digits) {
        return value == null ? "-" : String.format(Locale.US, "%." + digits + "f", value);
    }

    private boolean containsRun(List<SoundingSnapshot> snapshots, long runMillis) {
        return indexOfRun(snapshots, runMillis) >= 0;
    }

    /**
     * Linear search by run time; returns -1 when the run is absent.
     */
    private int indexOfRun(List<SoundingSnapshot> snapshots, long runMillis) {
        for (int i = 0; i < snapshots.size(); i++) {
            if (snapshots.get(i).runMillis == runMillis) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Compares the normalised text with each snapshot's stored apiDateRaw, which parseApiPayload
     * normalised the same way, so forms with 'T' and with a space match each other.
     */
    private int indexOfRunByApiDateRaw(List<SoundingSnapshot> snapshots, String apiDateRaw) {
        String normalized = normalizeApiDateRaw(apiDateRaw);
        if (normalized == null) {
            return -1;
        }
        for (int i = 0; i < snapshots.size(); i++) {
            String current = snapshots.get(i).apiDateRaw;
            if (normalized.equals(current)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Maps degrees onto 16 compass points of 22.5° each, rounding to the nearest. 100° gives 4.44,
     * rounded to 4, "E"; 350° gives 15.56, rounded to 16 and wrapped to 0, "N".
     */
    private String directionToCardinal(int degrees) {
        String[] names = new String[]{"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
        int idx = Math.round(degrees / 22.5f) % 16;
        if (idx < 0) {
            idx += 16;
        }
        return names[idx];
    }

    /**
     * Risks 1..4 map to increasingly strong colours; 0 (no K index) and 5 both get the error
     * colour through default.
     */
    private int colorForKRisk(int risk) {
        switch (risk) {
            case 1:
                return getColorCompat(R.color.ws_sys_color_success);
            case 2:
                return getColorCompat(R.color.ws_temp_min_text);
            case 3:
                return getColorCompat(R.color.ws_sys_color_warning);
            case 4:
                return getColorCompat(R.color.ws_temp_max_text);
            default:
                return getColorCompat(R.color.ws_sys_color_error);
        }
    }

    /**
     * VERY_UNSTABLE has no case of its own and gets the error colour through default.
     */
    private int colorForDeltaStatus(DeltaStatus status) {
        switch (status) {
            case STABLE:
                return getColorCompat(R.color.ws_sys_color_success);
            case NEUTRAL:
                return getColorCompat(R.color.ws_sys_color_warning);
            case UNSTABLE:
                return getColorCompat(R.color.ws_temp_max_text);
            default:
                return getColorCompat(R.color.ws_sys_color_error);
        }
    }

    private int getColorCompat(int color) {
        return ContextCompat.getColor(this, color);
    }

    /**
     * A null tz leaves the formatter in the device time zone.
     */
    private String formatDate(Date date, String pattern, TimeZone tz) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ITALIAN);
        if (tz != null) {
            sdf.setTimeZone(tz);
        }
        return sdf.format(date);
    }

    /**
     * Trims the input, maps blank or "null" text to null, turns every 'T' into a space and cuts
     * the result to 19 characters, so "yyyy-MM-ddTHH:mm:ss+00:00" becomes "yyyy-MM-dd HH:mm:ss".
     * This common form lets dates from different payload fields be compared as strings.
     */
    private String normalizeApiDateRaw(String value) {
        if (value == null) {
            return null;
        }
        String normalized = value.trim();
        if (normalized.isEmpty() || "null".equalsIgnoreCase(normalized)) {
            return null;
        }
        normalized = normalized.replace('T', ' ');
        if (normalized.length() > 19) {
            normalized = normalized.substring(0, 19);
        }
        return normalized;
    }

    /**
     * Returns the first key whose trimmed string value is non-empty and is not the text "null";
     * optString renders JSON null as "null", which is why that text is rejected.
     */
    private String firstNonEmptyString(JSONObject object, String... keys) {
        for (String key : keys) {
            String value = object.optString(key, "").trim();
            if (!value.isEmpty() && !"null".equalsIgnoreCase(value)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Numbers are used directly and strings go through parseNullableDouble; an unparseable string
     * or any other type falls through to the next key. Example: {"zt_m":"---","zt":1450} gives
     * 1450.0.
     */
    private Double firstNullableDouble(JSONObject object, String... keys) {
        for (String key : keys) {
            if (!object.has(key) || object.isNull(key)) {
                continue;
            }
            Object raw = object.opt(key);
            if (raw instanceof Number) {
                return ((Number) raw).doubleValue();
            }
            if (raw instanceof String) {
                Double parsed = parseNullableDouble((String) raw);
                if (parsed != null) {
                    return parsed;
                }
            }
        }
        return null;
    }

    private static Double parseNullableDouble(String raw) {
        if (raw == null) {
            return null;
        }
        String normalized = raw.trim();
        // These placeholder strings count as no value.
        if (normalized.isEmpty()
                || "/////".equals(normalized)
                || "////".equals(normalized)
                || "---".equals(normalized)
                || "--".equals(normalized)) {
            return null;
        }
        // A decimal comma is accepted: "+3,5" becomes 3.5.
        normalized = normalized.replace(',', '.');
        if (normalized.startsWith("+")) {
            normalized = normalized.substring(1);
        }
        try {
            return Double.parseDouble(normalized);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Values outside −130..70 are treated as missing.
     */
    private static Double sanitizeTemperature(Double value) {
        if (value == null) {
            return null;
        }
        if (value > 70 || value < -130) {
            return null;
        }
        return value;
    }

    /**
     * Speeds outside 0..250 are treated as missing.
     */
    private static Double sanitizeWindKnots(Double value) {
        if (value == null) {
            return null;
        }
        if (value < 0 || value > 250) {
            return null;
        }
        return value;
    }

    /**
     * Rounded before the check, so 359.6 becomes 360 and is kept, while 360.5 rounds to 361 and is
     * rejected.
     */
    private static Integer sanitizeDirection(Double value) {
        if (value == null) {
            return null;
        }
        int deg = (int) Math.round(value);
        if (deg < 0 || deg > 360) {
            return null;
        }
        return deg;
    }

    private static Double tempOf(SoundingLevel level) {
        return level == null ? null : level.temperature;
    }

    private static Double dewOf(SoundingLevel level) {
        return level == null ? null : level.dewPoint;
    }

    private static Double altitudeOf(SoundingLevel level) {
        return level == null ? null : level.altitude;
    }

    /**
     * Method-reference target for sorting chart entries by x.
     */
    private static double entryX(Entry entry) {
        return entry.getX();
    }

    /**
     * Example: clamp(7200, 0, 6500) gives 6500.
     */
    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Each threshold is an exclusive upper bound: 19.9 gives risk 1, 20 gives risk 2 and 35 gives
     * risk 5; null gives "N/A" with risk 0.
     */
    @NonNull
    private KStatus getKStatus(Double k) {
        if (k == null) {
            return new KStatus("N/A", 0);
        }
        if (k < 20) {
            return new KStatus("Stabile", 1);
        }
        if (k < 25) {
            return new KStatus("Isolati", 2);
        }
        if (k < 30) {
            return new KStatus("Sparsi", 3);
        }
        if (k < 35) {
            return new KStatus("Diffusi", 4);
        }
        return new KStatus("Estremi", 5);
    }

    /**
     * 30 and above is VERY_UNSTABLE, 26 up to 30 UNSTABLE, 22 up to 26 NEUTRAL and anything lower
     * STABLE; null also gives STABLE.
     */
    @NonNull
    private DeltaStatus getDeltaStatus(Double deltaT) {
        if (deltaT == null) {
            return DeltaStatus.STABLE;
        }
        if (deltaT >= 30) {
            return DeltaStatus.VERY_UNSTABLE;
        }
        if (deltaT >= 26) {
            return DeltaStatus.UNSTABLE;
        }
        if (deltaT >= 22) {
            return DeltaStatus.NEUTRAL;
        }
        return DeltaStatus.STABLE;
    }

    /**
     * Combines a ΔT band with a K band to pick one comment string; a null in either gives the
     * unavailable comment. The ΔT bands match getDeltaStatus.
     */
    private String getCombinedConvectiveComment(Double kIndex, Double deltaT) {
        if (kIndex == null || deltaT == null) {
            return res.getString(R.string.atmo_comment_unavailable);
        }

        String stabilityClass;
        if (deltaT < 22) {
            stabilityClass = "stable";
        } else if (deltaT < 26) {
            stabilityClass = "neutral";
        } else if (deltaT < 30) {
            stabilityClass = "unstable";
        } else {
            stabilityClass = "very_unstable";
        }

        String kClass;
        // Here each K band includes its upper bound, unlike getKStatus: K = 25 is "low" here but
        // risk 3 there.
        if (kIndex <= 20) {
            kClass = "very_low";
        } else if (kIndex <= 25) {
            kClass = "low";
        } else if (kIndex <= 30) {
            kClass = "moderate";
        } else if (kIndex <= 35) {
            kClass = "high";
        } else {
            kClass = "very_high";
        }

        // Example: K 32 with ΔT 27 falls in the high band with unstable ΔT and gives the
        // high_unstable comment; a moderate K ignores ΔT entirely.
        if ("very_low".equals(kClass)) {
            if ("unstable".equals(stabilityClass) || "very_unstable".equals(stabilityClass)) {
                return res.getString(R.string.atmo_comment_very_low_forced);
            }
            return res.getString(R.string.atmo_comment_very_low);
        }
        if ("low".equals(kClass)) {
            if ("unstable".equals(stabilityClass) || "very_unstable".equals(stabilityClass)) {
                return res.getString(R.string.atmo_comment_low_unstable);
            }
            return res.getString(R.string.atmo_comment_low);
        }
        if ("moderate".equals(kClass)) {
            return res.getString(R.string.atmo_comment_moderate);
        }
        if ("high".equals(kClass) || "very_high".equals(kClass)) {
            if ("unstable".equals(stabilityClass) || "very_unstable".equals(stabilityClass)) {
                return res.getString(R.string.atmo_comment_high_unstable);
            }
            return res.getString(R.string.atmo_comment_high_neutral);
        }
        return res.getString(R.string.atmo_comment_unavailable);
    }

    /**
     * Shows only the first label, the last label and every step-th label, so the rotated axis is
     * not crowded. With 20 labels the step is ceil(19/3) = 7, so indexes 0, 7, 14 and 19 are
     * labelled; with four or fewer labels all are shown.
     */
    private ValueFormatter buildSparseTimeFormatter(List<String> labels) {
        final int step = labels.size() > 4 ? (int) Math.ceil((labels.size() - 1) / 3.0) : 1;
        return new IndexAxisValueFormatter(labels) {
            @Override
            public String getFormattedValue(float value) {
                int index = Math.round(value);
                if (index < 0 || index >= labels.size()) {
                    return "";
                }
                if (index != 0 && index != labels.size() - 1 && (index % step) != 0) {
                    return "";
                }
                // The space in shortLabel becomes a line break, putting day/month above the hour.
                return labels.get(index).replace(" ", "\n");
            }
        };
    }

    /**
     * Carries a history row tap to the handler set up in setupHistory.
     */
    private interface OnHistoryClickListener {
        void onHistoryClicked(SoundingSnapshot snapshot);
    }

    /**
     * One run: a fixed run time and level list, plus the derived metrics, labels and chosen
     * significant levels that parsing and hydration fill in. Nothing modifies it after
     * parseApiPayload returns.
     */
    private static final class SoundingSnapshot {
        private final Date runDate;
        private final int runHour;
        /**
         * The run's identity, used for deduplication, selection and diff item matching.
         */
        private final long runMillis;
        /**
         * A mutable list; for the selected run, its contents are replaced in place with the
         * payload's profile points.
         */
        private final List<SoundingLevel> levels;

        private SoundingLevel levelSurface;
        private SoundingLevel level925;
        private SoundingLevel level850;
        private SoundingLevel level700;
        private SoundingLevel level500;
        private SoundingLevel level300;

        private Double zeroThermal;
        private Double deltaT;
        private Double kIndex;
        private Double t850;
        private Double t700;
        private Double t500;
        private Double td850;
        private Double td700;
        private Double td500;

        /**
         * These defaults leave a snapshot bindable before hydration; the adapter's diff calls
         * equals on shortLabel and runTag, which are never null.
         */
        private String kStatusLabel = "N/A";
        private int kRisk;
        private DeltaStatus deltaStatus = DeltaStatus.STABLE;
        private String deltaStatusLabel = deltaStatus.label;
        private String convectiveComment = "";
        private String apiDateRaw;
        /**
         * Decides, when the row is tapped, whether to refetch with this run as the focus.
         */
        private boolean hasDetailedProfile;

        private String shortLabel = "";
        private String utcLabel = "";
        private String localLabel = "";
        private String runTag = "";

        private SoundingSnapshot(Date runDate, int runHour, List<SoundingLevel> levels) {
            this.runDate = runDate;
            this.runHour = runHour;
            this.runMillis = runDate.getTime();
            this.levels = levels;
            // An initial value; parseApiPayload sets it again explicitly.
            this.hasDetailedProfile = levels.size() >= 8;
        }

        private boolean hasCoreLevels() {
            return level850 != null && level700 != null && level500 != null;
        }

        /**
         * Backs the unstable-only filter: a K index of at least 30. A run with no K index is
         * hidden while the filter is on.
         */
        private boolean isInstable() {
            return kIndex != null && kIndex >= 30;
        }
    }

    /**
     * One pressure level: pressure and altitude are always present, and the other readings may be
     * null.
     */
    private static final class SoundingLevel {
        private final double pressure;
        private final double altitude;
        private final Double temperature;
        private final Double dewPoint;
        private final Double windKnots;
        private final Integer windDirectionDeg;

        private SoundingLevel(double pressure, double altitude, Double temperature, Double dewPoint,
                              Double windKnots, Integer windDirectionDeg) {
            this.pressure = pressure;
            this.altitude = altitude;
            this.temperature = temperature;
            this.dewPoint = dewPoint;
            this.windKnots = windKnots;
            this.windDirectionDeg = windDirectionDeg;
        }
    }

    /**
     * The label and 0..5 risk pair from getKStatus; risk drives colorForKRisk.
     */
    private static final class KStatus {
        private final String label;
        private final int risk;

        private KStatus(String label, int risk) {
            this.label = label;
            this.risk = risk;
        }
    }

    /**
     * These labels are used when the payload gives no deltaT_label text.
     */
    private enum DeltaStatus {
        STABLE("Stabile"),
        NEUTRAL("Neutro"),
        UNSTABLE("Instabile"),
        VERY_UNSTABLE("Molto instabile");

        private final String label;

        DeltaStatus(String label) {
            this.label = label;
        }
    }

    /**
     * Installed on both charts so no numbers are drawn beside the points.
     */
    private static final class NoValuesLineChartRenderer extends LineChartRenderer {
        private NoValuesLineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
            super(chart, animator, viewPortHandler);
        }

        @Override
        public void drawValues(Canvas c) {
            // Charts are intentionally value-free; details are read from marker tooltips.
        }
    }

    /**
     * Non-static inner class: binding reads the activity's res, formatNumber, colorForKRisk and
     * getColorCompat. It holds its own copy of the list and tracks the selection by run time.
     */
    private final class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
        private final List<SoundingSnapshot> items = new ArrayList<>();
        private final OnHistoryClickListener listener;
        /**
         * -1 means nothing is selected; indexOfRunMillis treats any negative value as absent.
         */
        private long selectedRunMillis = -1L;

        private HistoryAdapter(OnHistoryClickListener listener) {
            this.listener = listener;
        }

        /**
         * Copies both lists, so later changes to the caller's list (visibleSnapshots is cleared
         * and refilled) cannot affect the diff or the adapter. The new selection is stored before
         * the diff so areContentsTheSame can see it.
         */
        private void submit(List<SoundingSnapshot> newItems, long selectedRunMillis) {
            List<SoundingSnapshot> oldItems = new ArrayList<>(items);
            List<SoundingSnapshot> snapshotItems = new ArrayList<>(newItems);
            // The old selection is kept so that a row whose selected state flips counts as changed
            // and is rebound.
            long oldSelectedRunMillis = this.selectedRunMillis;
            this.selectedRunMillis = selectedRunMillis;
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldItems.size();
                }

                @Override
                public int getNewListSize() {
                    return snapshotItems.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Items are matched by run time, so a reloaded run maps onto its existing row.
                    return oldItems.get(oldItemPosition).runMillis == snapshotItems.get(newItemPosition).runMillis;
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    SoundingSnapshot oldSnapshot = oldItems.get(oldItemPosition);
                    SoundingSnapshot newSnapshot = snapshotItems.get(newItemPosition);
                    boolean sameData = equalsDouble(oldSnapshot.zeroThermal, newSnapshot.zeroThermal)
                            && equalsDouble(oldSnapshot.deltaT, newSnapshot.deltaT)
                            && equalsDouble(oldSnapshot.kIndex, newSnapshot.kIndex)
                            && oldSnapshot.kRisk == newSnapshot.kRisk
                            && oldSnapshot.shortLabel.equals(newSnapshot.shortLabel)
                            && oldSnapshot.runTag.equals(newSnapshot.runTag);
                    boolean oldSelected = oldSnapshot.runMillis == oldSelectedRunMillis;
                    boolean newSelected = newSnapshot.runMillis == selectedRunMillis;
                    return sameData && oldSelected == newSelected;
                }
            });
            // items must still hold the old list while the diff is computed, and must hold the new
            // list before dispatchUpdatesTo so that rebinding reads the new data.
            items.clear();
            items.addAll(snapshotItems);
            diffResult.dispatchUpdatesTo(this);
        }

        /**
         * Redraws only the rows losing and gaining the selection; a call with the current value
         * does nothing.
         */
        private void setSelectedRunMillis(long selectedRunMillis) {
            if (this.selectedRunMillis == selectedRunMillis) {
                return;
            }
            int previousIndex = indexOfRunMillis(this.selectedRunMillis);
            int newIndex = indexOfRunMillis(selectedRunMillis);
            this.selectedRunMillis = selectedRunMillis;
            if (previousIndex >= 0) {
                notifyItemChanged(previousIndex);
            }
            if (newIndex >= 0) {
                notifyItemChanged(newIndex);
            }
        }

        private int indexOfRunMillis(long runMillis) {
            if (runMillis < 0) {
                return -1;
            }
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).runMillis == runMillis) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Two nulls are equal; otherwise values within 1e-4 of each other count as equal.
         */
        private boolean equalsDouble(Double left, Double right) {
            if (left == null && right == null) {
                return true;
            }
            return left != null
                    && right != null
                    && Math.abs(left - right) < 1e-4;
        }

        @NonNull
        @Override
        public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_atmo_history_row, parent, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
            SoundingSnapshot item = items.get(position);
            holder.textAtmoHistoryDate.setText(item.shortLabel);
            holder.textAtmoHistoryRun.setText(item.runTag);
            // Zero thermal is rounded to whole metres, and a missing value shows "-".
            holder.textAtmoHistoryZT.setText(
                    res.getString(
                            R.string.atmo_history_zt,
                            item.zeroThermal == null ? "-" : String.valueOf((int) Math.round(item.zeroThermal))
                    )
            );
            holder.textAtmoHistoryDelta.setText(
                    res.getString(
                            R.string.atmo_history_delta,
                            item.deltaT == null ? "-" : formatNumber(item.deltaT, 1)
                    )
            );
            // The K index is shown without decimals and coloured by kRisk.
            holder.textAtmoHistoryKIndex.setText(
                    res.getString(
                            R.string.atmo_history_kindex,
                            item.kIndex == null ? "-" : formatNumber(item.kIndex, 0)
                    )
            );
            holder.textAtmoHistoryKIndex.setTextColor(colorForKRisk(item.kRisk));

            boolean selected = item.runMillis == selectedRunMillis;
            holder.cardAtmoHistoryRow.setChecked(selected);
            holder.cardAtmoHistoryRow.setStrokeColor(
                    selected
                            ? getColorCompat(R.color.ws_sys_color_primary)
                            : getColorCompat(R.color.ws_sys_color_outline)
            );
            // Each bind sets a fresh listener capturing the row's current item, so a recycled view
            // reports the right run.
            holder.itemView.setOnClickListener(v -> listener.onHistoryClicked(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up the row's views once per holder so onBindViewHolder reuses them.
         */
        final class HistoryViewHolder extends RecyclerView.ViewHolder {
            private final MaterialCardView cardAtmoHistoryRow;
            private final TextView textAtmoHistoryDate;
            private final TextView textAtmoHistoryRun;
            private final TextView textAtmoHistoryZT;
            private final TextView textAtmoHistoryDelta;
            private final TextView textAtmoHistoryKIndex;

            private HistoryViewHolder(@NonNull View itemView) {
                super(itemView);
                cardAtmoHistoryRow = itemView.findViewById(R.id.cardAtmoHistoryRow);
                textAtmoHistoryDate = itemView.findViewById(R.id.textAtmoHistoryDate);
                textAtmoHistoryRun = itemView.findViewById(R.id.textAtmoHistoryRun);
                textAtmoHistoryZT = itemView.findViewById(R.id.textAtmoHistoryZT);
                textAtmoHistoryDelta = itemView.findViewById(R.id.textAtmoHistoryDelta);
                textAtmoHistoryKIndex = itemView.findViewById(R.id.textAtmoHistoryKIndex);
            }
        }
    }
}
