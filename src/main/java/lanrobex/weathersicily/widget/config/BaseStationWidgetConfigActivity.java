/*
 * Lets the user pick a weather station for a home-screen widget that is being placed, then stores
 * the choice and asks the widget to redraw. onCreate reads the widget id, wires the views and
 * starts loadStations. loadStations downloads the station list on one background thread, parses it
 * into name-to-id pairs and hands them to the UI thread, where bindStationInput attaches a
 * searchable dropdown. Picking an item enables the save button. saveConfiguration then resolves
 * the id from the field's text, persists it and finishes with RESULT_OK. Subclasses supply only
 * the provider class, the root view id and the title texts.
 */
package lanrobex.weathersicily.widget.config;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import lanrobex.weathersicily.R;
import lanrobex.weathersicily.core.util.NetworkFallbackUtils;
import lanrobex.weathersicily.core.util.WidgetConfigUiUtils;
import lanrobex.weathersicily.widget.WeatherWidgetWorker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseStationWidgetConfigActivity extends AppCompatActivity {
    /**
     * Both addresses go to the fallback download helper and point at the same path, one with the
     * www prefix and one without.
     */
    private static final String[] STATION_LIST_URLS = {
            "https://www.weathersicily.it/Services/API/getStationList.php",
            "https://weathersicily.it/Services/API/getStationList.php"
    };

    /**
     * One background thread runs the download and the parsing. onDestroy calls shutdownNow on it,
     * which interrupts a task that is still running.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Filled only on the UI thread from the parsed result. If two stations share a name, the one
     * listed later keeps its id.
     */
    private final Map<String, Integer> stationIdByLabel = new HashMap<>();
    /**
     * Labels in server order, with duplicates kept. The adapter copies this list when
     * bindStationInput runs.
     */
    private final List<String> stationLabels = new ArrayList<>();

    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private AutoCompleteTextView inputStation;
    private ProgressBar progressBar;
    private Button btnSave;
    /**
     * -1 means nothing has been picked. Only positive ids enable the save button.
     */
    private int selectedStationId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_station_config);
        // Set first so that leaving by back, or by any early finish, reports cancellation, which
        // the widget host treats as not adding the widget.
        setResult(RESULT_CANCELED);

        appWidgetId = getIntent().getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
        );
        // Without a widget id there is nothing to configure, so the activity closes with the
        // cancelled result already set.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        TextView title = findViewById(R.id.txtWidgetConfigTitle);
        TextView subtitle = findViewById(R.id.txtWidgetConfigSubtitle);
        inputStation = findViewById(R.id.inputStation);
        progressBar = findViewById(R.id.progressStations);
        btnSave = findViewById(R.id.btnSaveWidgetConfig);

        WidgetConfigUiUtils.applyTopInsets(this, findViewById(R.id.rootWidgetConfig));
        title.setText(getTitleResId());
        subtitle.setText(getSubtitleResId());

        // Stays disabled until a dropdown pick resolves to a positive station id.
        btnSave.setEnabled(false);
        btnSave.setOnClickListener(v -> saveConfiguration());

        loadStations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        executor.shutdownNow();
    }

    private void loadStations() {
        progressBar.setVisibility(View.VISIBLE);
        // Results are built in local collections on the worker thread and copied into the fields
        // only on the UI thread, so the fields are never touched from the worker.
        executor.execute(() -> {
            try {
                String body = NetworkFallbackUtils.downloadWithFallback(STATION_LIST_URLS);
                JSONArray array = new JSONArray(body);
                List<String> labels = new ArrayList<>();
                Map<String, Integer> idsByLabel = new HashMap<>();
                // Entries are skipped if they are not objects, if their trimmed name or id is
                // empty, or if the id is not an integer. For example, {"Nome":" Palermo
                // ","ID":"12"} becomes the label Palermo mapped to 12, while an ID of "12a" drops
                // the entry.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    String name = item.optString("Nome", "").trim();
                    String id = item.optString("ID", "").trim();
                    if (name.isEmpty() || id.isEmpty()) {
                        continue;
                    }
                    int stationId;
                    try {
                        stationId = Integer.parseInt(id);
                    } catch (NumberFormatException ignored) {
                        continue;
                    }
                    labels.add(name);
                    idsByLabel.put(name, stationId);
                }
                runOnUiThread(() -> {
                    // The callback may arrive after the user has left or the activity was
                    // destroyed, and in that case its views are not touched.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    stationLabels.clear();
                    stationLabels.addAll(labels);
                    stationIdByLabel.clear();
                    stationIdByLabel.putAll(idsByLabel);
                    bindStationInput();
                });
            } catch (IOException | JSONException exception) {
                // A network failure or malformed JSON hides the spinner and shows a toast. The
                // list stays empty and the save button stays disabled.
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.internet_connection_error, Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    private void bindStationInput() {
        ContainsArrayAdapter adapter = new ContainsArrayAdapter(this, stationLabels);
        inputStation.setAdapter(adapter);
        // Suggestions appear after one typed character.
        inputStation.setThreshold(1);
        inputStation.setOnItemClickListener((parent, view, position, id) -> {
            String picked = parent.getItemAtPosition(position).toString();
            // Looked up by the picked label, so every duplicate name resolves to the same,
            // last-parsed id.
            Integer resolved = stationIdByLabel.get(picked);
            selectedStationId = resolved != null ? resolved : -1;
            btnSave.setEnabled(selectedStationId > 0);
        });
        // Focusing the still-empty field shows the full list, once stations have loaded.
        inputStation.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !stationLabels.isEmpty()) {
                inputStation.showDropDown();
            }
        });
    }

    private void saveConfiguration() {
        // The station is resolved from the text currently in the input field
        String typedLabel = inputStation.getText() != null
                ? inputStation.getText().toString().trim()
                : "";
        // Save goes by the typed text, not by selectedStationId. After trimming, the text must
        // equal a loaded label exactly, so "palermo" fails against "Palermo", and a pick followed
        // by editing the text is rejected.
        if (TextUtils.isEmpty(typedLabel) || !stationIdByLabel.containsKey(typedLabel)) {
            Toast.makeText(this, R.string.widget_config_select_station, Toast.LENGTH_SHORT).show();
            return;
        }
        int stationId = stationIdByLabel.get(typedLabel);
        // Parsed ids can be zero or negative, and those are rejected here as well.
        if (stationId <= 0) {
            Toast.makeText(this, R.string.widget_config_select_station, Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the update is requested, so a redraw triggered by it can already find the
        // station.
        WeatherWidgetWorker.saveStationForWidget(this, appWidgetId, stationId);
        updateWidget(appWidgetId);
        // The host receives the widget id in the result intent together with RESULT_OK.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE for this single id straight to the subclass's provider, then
     * marks the collection data under getRootViewId as changed.
     */
    private void updateWidget(int widgetId) {
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        int[] ids = {widgetId};
        Intent intent = new Intent(this, getWidgetProviderClass());
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);
        manager.notifyAppWidgetViewDataChanged(ids, getRootViewId());
    }

    protected abstract Class<?> getWidgetProviderClass();
    protected abstract int getRootViewId();
    protected abstract int getTitleResId();
    protected abstract int getSubtitleResId();
}
