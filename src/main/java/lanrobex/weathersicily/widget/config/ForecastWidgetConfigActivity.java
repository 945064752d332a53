/*
 * Setup screen for the next-hour forecast widget, built on the generic setup flow. parseJson keeps
 * location entries whose trimmed name and id are not empty. onDataLoaded turns them into
 * searchable labels and a label-to-id map. A pick stores the label and its id, and saving hands
 * both to the forecast worker for this widget.
 */
package lanrobex.weathersicily.widget.config;

import android.text.TextUtils;

import lanrobex.weathersicily.R;
import lanrobex.weathersicily.widget.NextHourForecastWidgetProvider;
import lanrobex.weathersicily.widget.NextHourForecastWidgetWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForecastWidgetConfigActivity extends BaseWidgetConfigActivity<ForecastWidgetConfigActivity.ForecastEntry> {
    private static final String[] LOCATION_LIST_URLS = {
            "https://www.weathersicily.it/Services/API/getLocationList.php",
            "https://weathersicily.it/Services/API/getLocationList.php"
    };

    /**
     * Ids are kept as strings with no numeric parsing. With duplicate names, the later location
     * wins.
     */
    private final Map<String, String> idByLabel = new HashMap<>();
    private String selectedId = "";
    private String selectedLabel = "";

    @Override
    protected String[] getUrls() {
        return LOCATION_LIST_URLS;
    }

    @Override
    protected List<ForecastEntry> parseJson(JSONArray array) throws JSONException {
        List<ForecastEntry> entries = new ArrayList<>();
        // Cleared here on the worker thread and filled later on the UI thread in onDataLoaded.
        idByLabel.clear();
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
            entries.add(new ForecastEntry(name, id));
        }
        return entries;
    }

    @Override
    protected void onDataLoaded(List<ForecastEntry> entries) {
        for (ForecastEntry entry : entries) {
            addLabel(entry.name);
            idByLabel.put(entry.name, entry.id);
        }
    }

    @Override
    protected void onItemSelected(String value) {
        selectedLabel = value != null ? value : "";
        // A label missing from the map yields null, which isSelectionValid treats as no selection,
        // because TextUtils.isEmpty is true for null.
        selectedId = idByLabel.get(value);
    }

    @Override
    protected boolean isSelectionValid() {
        return !TextUtils.isEmpty(selectedId);
    }

    @Override
    protected void saveConfiguration(int appWidgetId) {
        // Repeats the validity check, so nothing is stored for an empty id.
        if (TextUtils.isEmpty(selectedId)) {
            return;
        }
        // Both the id and the picked label are stored under this widget id.
        NextHourForecastWidgetWorker.saveForecastLocationForWidget(this, appWidgetId, selectedId, selectedLabel);
    }

    @Override
    protected int getTitleResId() {
        return R.string.widget_config_title_forecast;
    }

    @Override
    protected int getSubtitleResId() {
        return R.string.widget_config_subtitle_forecast;
    }

    @Override
    protected int getSearchHintResId() {
        return R.string.widget_config_search_location_hint;
    }

    @Override
    protected int getSelectionErrorResId() {
        return R.string.widget_config_select_location;
    }

    @Override
    protected Class<?> getWidgetProviderClass() {
        return NextHourForecastWidgetProvider.class;
    }

    @Override
    protected int getRootViewId() {
        return R.id.widgetRootNextHour;
    }

    /**
     * One parsed location: the label shown in the dropdown and the id saved for the widget.
     */
    static final class ForecastEntry {
        final String name;
        final String id;

        ForecastEntry(String name, String id) {
            this.name = name;
            this.id = id;
        }
    }
}
