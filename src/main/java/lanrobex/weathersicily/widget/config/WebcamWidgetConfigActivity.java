/*
 * Setup screen for the webcam widget, built on the generic setup flow. The shared webcam payload
 * parser turns each JSON item into a WebcamEntry holding a title, a subtitle, a thumbnail URL and
 * an open URL. onDataLoaded keys the entries by their display label, and a pick looks the entry
 * up. Saving passes the whole entry to the webcam worker for this widget.
 */
package lanrobex.weathersicily.widget.config;

import android.text.TextUtils;

import lanrobex.weathersicily.R;
import lanrobex.weathersicily.core.util.WebcamPayloadParser;
import lanrobex.weathersicily.widget.WeatherStationWebcamWidgetProvider;
import lanrobex.weathersicily.widget.WeatherStationWebcamWidgetWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebcamWidgetConfigActivity extends BaseWidgetConfigActivity<WebcamWidgetConfigActivity.WebcamEntry> {
    /**
     * The bare host comes first here, the reverse of the other catalogs; both serve the same path.
     */
    private static final String[] WEBCAMS_URLS = {
            "https://weathersicily.it/Services/API/getWebcams.php",
            "https://www.weathersicily.it/Services/API/getWebcams.php"
    };

    /**
     * Keys come from displayLabel, so of two webcams with the same label only the later one can be
     * reached.
     */
    private final Map<String, WebcamEntry> entryByLabel = new HashMap<>();
    private WebcamEntry selectedEntry;

    @Override
    protected String[] getUrls() {
        return WEBCAMS_URLS;
    }

    @Override
    protected List<WebcamEntry> parseJson(JSONArray array) throws JSONException {
        List<WebcamEntry> entries = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Items the parser rejects make from return null and are skipped.
            WebcamEntry entry = WebcamEntry.from(array.optJSONObject(i));
            if (entry != null) {
                entries.add(entry);
            }
        }
        return entries;
    }

    @Override
    protected void onDataLoaded(List<WebcamEntry> entries) {
        // Cleared so that a reload maps only the current entries.
        entryByLabel.clear();
        for (WebcamEntry entry : entries) {
            String label = entry.displayLabel();
            addLabel(label);
            entryByLabel.put(label, entry);
        }
    }

    @Override
    protected void onItemSelected(String value) {
        // An unknown label gives null, which leaves the selection invalid.
        selectedEntry = entryByLabel.get(value);
    }

    @Override
    protected boolean isSelectionValid() {
        return selectedEntry != null;
    }

    @Override
    protected void saveConfiguration(int appWidgetId) {
        if (selectedEntry == null) {
            return;
        }
        // The whole entry is passed, so the worker receives the URLs along with the titles.
        WeatherStationWebcamWidgetWorker.saveWebcamForWidget(this, appWidgetId, selectedEntry);
    }

    @Override
    protected int getTitleResId() {
        return R.string.widget_config_title_webcam;
    }

    @Override
    protected int getSubtitleResId() {
        return R.string.widget_config_subtitle_webcam;
    }

    @Override
    protected int getSearchHintResId() {
        return R.string.widget_config_search_webcam_hint;
    }

    @Override
    protected int getSelectionErrorResId() {
        return R.string.widget_config_select_webcam;
    }

    @Override
    protected Class<?> getWidgetProviderClass() {
        return WeatherStationWebcamWidgetProvider.class;
    }

    @Override
    protected int getRootViewId() {
        return R.id.widgetRootWebcam;
    }

    public static final class WebcamEntry {
        public final String title;
        public final String subtitle;
        public final String thumbUrl;
        public final String openUrl;

        private WebcamEntry(String title, String subtitle, String thumbUrl, String openUrl) {
            this.title = title;
            this.subtitle = subtitle;
            this.thumbUrl = thumbUrl;
            this.openUrl = openUrl;
        }

        /**
         * Returns null when the shared parser returns null.
         */
        static WebcamEntry from(JSONObject item) {
            WebcamPayloadParser.ParsedWebcam parsed = WebcamPayloadParser.parse(item);
            if (parsed == null) {
                return null;
            }
            return new WebcamEntry(parsed.title, parsed.subtitle, parsed.thumbUrl, parsed.openUrl);
        }

        /**
         * Label priority is "title • subtitle" when both are non-empty, else whichever one is
         * present, else the open URL. For example, title Etna and subtitle Nord give "Etna •
         * Nord".
         */
        String displayLabel() {
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(subtitle)) {
                return title + " • " + subtitle;
            }
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
            if (!TextUtils.isEmpty(subtitle)) {
                return subtitle;
            }
            return openUrl;
        }
    }
}
