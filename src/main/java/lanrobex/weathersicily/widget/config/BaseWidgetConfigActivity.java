/*
 * Generic version of the widget setup screen, parameterised by the entry type that a subclass
 * parses from its own catalog. The flow is fixed here, and the hooks are called in this order:
 * getUrls and parseJson on a background thread, then on the UI thread onDataLoaded, which calls
 * addLabel for each searchable label, followed by bindInput. Each dropdown pick goes to
 * onItemSelected and then isSelectionValid, which sets the save button. onSave checks
 * isSelectionValid again, calls saveConfiguration, requests a widget update and finishes with
 * RESULT_OK.
 */
package lanrobex.weathersicily.widget.config;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class BaseWidgetConfigActivity<T> extends AppCompatActivity {
    private static final String TAG = "BaseWidgetConfig";

    /**
     * Single worker for the download and the parsing. shutdownNow in onDestroy interrupts a task
     * that is still running.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Touched only on the UI thread: cleared before onDataLoaded and filled through addLabel.
     */
    private final List<String> labels = new ArrayList<>();

    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private AutoCompleteTextView input;
    private Button saveButton;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // This result stands unless onSave completes, so backing out or an early finish leaves the
        // widget unadded.
        setResult(RESULT_CANCELED);

        appWidgetId = getIntent().getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
        );
        // No widget id means there is nothing to configure, so the screen closes with the
        // cancelled result.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        TextView title = findViewById(R.id.txtWidgetConfigTitle);
        TextView subtitle = findViewById(R.id.txtWidgetConfigSubtitle);
        input = findViewById(R.id.inputStation);
        saveButton = findViewById(R.id.btnSaveWidgetConfig);
        progressBar = findViewById(R.id.progressStations);

        WidgetConfigUiUtils.applyTopInsets(this, findViewById(R.id.rootWidgetConfig));
        title.setText(getTitleResId());
        subtitle.setText(getSubtitleResId());
        input.setHint(getSearchHintResId());
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(v -> onSave());

        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        executor.shutdownNow();
    }

    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        executor.execute(() -> {
            try {
                // parseJson runs here on the worker thread, so subclass code in it must not touch
                // views.
                String body = NetworkFallbackUtils.downloadWithFallback(getUrls());
                JSONArray array = new JSONArray(body);
                List<T> entries = parseJson(array);
                runOnUiThread(() -> {
                    // Skips UI work when the result arrives after the activity is finishing or
                    // destroyed.
                    if (isFinishing() || isDestroyed()) return;
                    progressBar.setVisibility(View.GONE);
                    // Clearing before onDataLoaded means labels hold exactly what the subclass
                    // adds for this load.
                    labels.clear();
                    onDataLoaded(entries);
                    // Must run after onDataLoaded, because the adapter copies labels when it is
                    // created and labels added later would not be searchable.
                    bindInput();
                });
            } catch (IOException | JSONException exception) {
                // A network or JSON failure leaves the list empty and the save button disabled.
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) return;
                    Log.w(TAG, "Unable to load widget config catalog", exception);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.internet_connection_error, Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    private void bindInput() {
        ContainsArrayAdapter adapter = new ContainsArrayAdapter(this, labels);
        input.setAdapter(adapter);
        input.setThreshold(1);
        // The button state follows isSelectionValid after each pick. Typing without picking leaves
        // the previous selection in place.
        input.setOnItemClickListener((parent, view, position, id) -> {
            String value = parent.getItemAtPosition(position).toString();
            onItemSelected(value);
            saveButton.setEnabled(isSelectionValid());
        });
        input.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !labels.isEmpty()) {
                input.showDropDown();
            }
        });
    }

    /**
     * Validity is checked again here because the subclass decides what counts as a selection. The
     * update is requested only after saveConfiguration has run.
     */
    protected void onSave() {
        if (!isSelectionValid()) {
            Toast.makeText(this, getSelectionErrorResId(), Toast.LENGTH_SHORT).show();
            return;
        }
        saveConfiguration(appWidgetId);
        triggerWidgetUpdate(appWidgetId);
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * Labels added after bindInput has built the adapter are not shown, since the adapter keeps
     * its own copy.
     */
    protected void addLabel(String label) {
        labels.add(label);
    }

    /**
     * Default layout shared with the station screen. An override must still contain the view ids
     * looked up in onCreate.
     */
    protected int getLayoutResId() {
        return R.layout.activity_widget_station_config;
    }

    protected abstract String[] getUrls();
    protected abstract List<T> parseJson(JSONArray array) throws JSONException;
    protected abstract void onDataLoaded(List<T> entries);
    protected abstract void onItemSelected(String value);
    protected abstract boolean isSelectionValid();
    protected abstract void saveConfiguration(int appWidgetId);
    protected abstract int getTitleResId();
    protected abstract int getSubtitleResId();
    protected abstract int getSearchHintResId();
    protected abstract int getSelectionErrorResId();
    protected abstract Class<?> getWidgetProviderClass();
    protected abstract int getRootViewId();

    /**
     * Broadcasts ACTION_APPWIDGET_UPDATE for this id to the subclass's provider, then flags the
     * collection views under getRootViewId as changed.
     */
    private void triggerWidgetUpdate(int widgetId) {
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        int[] ids = {widgetId};
        Intent intent = new Intent(this, getWidgetProviderClass());
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);
        manager.notifyAppWidgetViewDataChanged(ids, getRootViewId());
    }

    protected int getAppWidgetId() {
        return appWidgetId;
    }
}
