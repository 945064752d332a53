/*
 * Refreshes every next-hour forecast app widget as a WorkManager job. For each widget id it
 * resolves a location, downloads that location's forecast JSON, picks the upcoming hourly entry
 * plus up to three later ones, and pushes a RemoteViews layout. The location comes first from
 * per-widget keys in a private preferences file, which the static helpers write and remove, and
 * then from app-wide preferences. Parsing fills NextHourData and FutureHourSlot holders, which
 * bindData copies onto the views. Widgets with the same location share one download per run, and a
 * thrown error sets every widget to the no-data state and asks WorkManager to retry.
 */
package lanrobex.weathersicily.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import lanrobex.weathersicily.R;
import lanrobex.weathersicily.core.prefs.SharedPrefsManager;
import lanrobex.weathersicily.core.util.NetworkFallbackUtils;
import lanrobex.weathersicily.core.util.TemperatureColorResolver;
import lanrobex.weathersicily.core.util.Util;
import lanrobex.weathersicily.helper.ui.DrawableHelper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on WorkManager's background thread, so the blocking download inside doWork happens off the
 * main thread.
 */
public class NextHourForecastWidgetWorker extends Worker {

    private static final String TAG = "NextHourWidgetWorker";
    /**
     * Private preferences file that holds only the per-widget location keys, kept apart from the
     * app's own settings.
     */
    private static final String PREFS_NAME = "ws_widget_prefs";
    /**
     * Per-widget key prefix: the widget id is appended, so widget 42 stores its id under
     * forecast_location_id_42.
     */
    private static final String KEY_LOCATION_ID_PREFIX = "forecast_location_id_";
    private static final String KEY_LOCATION_NAME_PREFIX = "forecast_location_name_";
    /**
     * Default for the app-wide idLocation read, used when that setting has never been written.
     */
    private static final String DEFAULT_LOCATION_ID = "305";

    public NextHourForecastWidgetWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Stores both keys in one edit so id and name are applied together; apply writes to disk
     * asynchronously, but later reads in this process already see the new values.
     */
    public static void saveForecastLocationForWidget(Context context, int appWidgetId, String locationId, String locationName) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_LOCATION_ID_PREFIX + appWidgetId, locationId)
                .putString(KEY_LOCATION_NAME_PREFIX + appWidgetId, locationName)
                .apply();
    }

    /**
     * Drops both keys of a deleted widget; after this, resolveForecastLocationId for that id falls
     * back to the app-wide settings.
     */
    public static void removeForecastLocationForWidget(Context context, int appWidgetId) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .remove(KEY_LOCATION_ID_PREFIX + appWidgetId)
                .remove(KEY_LOCATION_NAME_PREFIX + appWidgetId)
                .apply();
    }

    /**
     * Tries three sources in order and returns the first non-blank, trimmed value: the per-widget
     * id, the app-wide widgetForecastLocationId, then the app's selected idLocation. An empty
     * string means no location is set, and doWork then shows the configuration prompt.
     */
    public static String resolveForecastLocationId(Context context, int appWidgetId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String perWidget = safeGetString(sharedPreferences, KEY_LOCATION_ID_PREFIX + appWidgetId, "");
        if (perWidget != null && !perWidget.trim().isEmpty()) {
            return perWidget.trim();
        }

        SharedPrefsManager prefs = new SharedPrefsManager(context);
        String widgetGlobal = prefs.getValue("widgetForecastLocationId", "");
        if (widgetGlobal != null && !widgetGlobal.trim().isEmpty()) {
            return widgetGlobal.trim();
        }

        String selected = prefs.getValue("idLocation", DEFAULT_LOCATION_ID);
        // A stored -1 counts as no selection, so it yields the empty string rather than a request
        // for id -1.
        if (selected != null && !selected.trim().isEmpty() && !"-1".equals(selected.trim())) {
            return selected.trim();
        }
        return "";
    }

    /**
     * Same per-widget-then-global lookup as the id, but with no third source; returns an empty
     * string when neither name is set.
     */
    public static String resolveForecastLocationName(Context context, int appWidgetId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String perWidget = safeGetString(sharedPreferences, KEY_LOCATION_NAME_PREFIX + appWidgetId, "");
        if (perWidget != null && !perWidget.trim().isEmpty()) {
            return perWidget.trim();
        }
        String fallback = new SharedPrefsManager(context).getValue("widgetForecastLocationName", "");
        if (fallback != null && !fallback.trim().isEmpty()) {
            return fallback.trim();
        }
        return "";
    }

    /**
     * Never returns null: a missing key or a stored null both give defaultValue.
     */
    private static String safeGetString(SharedPreferences sharedPreferences, String key, String defaultValue) {
        try {
            String value = sharedPreferences.getString(key, defaultValue);
            return value != null ? value : defaultValue;
        } catch (ClassCastException ignored) {
            // Value stored with another type: rewrite it as a string
            Object raw = sharedPreferences.getAll().get(key);
            // For example, an Integer 305 stored under the key becomes the string "305", so later
            // getString calls on it no longer throw.
            if (raw != null) {
                String value = String.valueOf(raw);
                sharedPreferences.edit().putString(key, value).apply();
                return value;
            }
            return defaultValue;
        }
    }

    /**
     * Returns success when no widgets exist or all were drawn, and retry after any IOException,
     * JSONException or RuntimeException.
     */
    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, NextHourForecastWidgetProvider.class);
        // Only widgets placed from NextHourForecastWidgetProvider are refreshed; with none placed,
        // no network call is made.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return Result.success();
        }

        SharedPrefsManager prefs = new SharedPrefsManager(context);
        String langCode = prefs.getLanguage();
        // Resources in the user's chosen language, used for the hour, temperature and condition
        // strings built from the forecast.
        Resources res = Util.getResourcesTranslate(context, langCode);

        try {
            // Keyed by location id and alive for this run only. A failed load (null) is not
            // stored, so another widget with the same id tries the download again.
            Map<String, NextHourData> cache = new HashMap<>();

            for (int appWidgetId : appWidgetIds) {
                // A fresh RemoteViews per widget, because updateAppWidget replaces the whole
                // layout and nothing may carry over from the previous widget.
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_next_hour_forecast);
                String locationId = resolveForecastLocationId(context, appWidgetId);

                if (locationId == null || locationId.trim().isEmpty()) {
                    bindNeedsConfiguration(views);
                    // Unconfigured widgets get the open-configuration tap action instead of
                    // refresh, so tapping them leads to the location setup.
                    NextHourForecastWidgetProvider.bindOpenConfigAction(context, views, appWidgetId);
                } else {
                    NextHourData data = cache.get(locationId);
                    if (data == null) {
                        data = loadForecastNowData(locationId, res, context);
                        if (data != null) {
                            cache.put(locationId, data);
                        }
                    }

                    if (data == null) {
                        bindNoData(views);
                    } else {
                        bindData(views, data);
                    }
                    NextHourForecastWidgetProvider.bindRefreshAction(context, views, appWidgetId);
                }

                appWidgetManager.updateAppWidget(appWidgetId, views);
            }

            return Result.success();
        } catch (IOException | JSONException | RuntimeException e) {
            Log.e(TAG, "Errore update widget prossima ora", e);
            for (int appWidgetId : appWidgetIds) {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_next_hour_forecast);
                bindNoData(views);
                NextHourForecastWidgetProvider.bindRefreshAction(context, views, appWidgetId);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
            return Result.retry();
        }
    }

    /**
     * Fixed Italian strings, not the translated Resources; the temperature colour comes from NaN,
     * as for a missing reading.
     */
    private void bindNeedsConfiguration(RemoteViews views) {
        views.setTextViewText(R.id.txtCityNextHour, "Weather Sicily");
        views.setTextViewText(R.id.txtMetaNextHour, "Localita widget non impostata");
        views.setTextViewText(R.id.txtNextHourLabel, "Tocca per configurare");
        views.setTextViewText(R.id.txtConditionNextHour, "Apri configurazione widget");
        views.setTextViewText(R.id.txtTempNextHour, "--.- °C");
        views.setTextColor(R.id.txtTempNextHour, TemperatureColorResolver.resolve(Double.NaN));
        views.setTextViewText(R.id.txtPerceivedNextHour, "");
        views.setViewVisibility(R.id.txtPerceivedNextHour, View.GONE);
        views.setTextViewText(R.id.txtHumidityNextHour, "--%");
        views.setTextViewText(R.id.txtWindNextHour, "-- km/h");
        views.setTextViewText(R.id.txtPressureNextHour, "----.- hPa");
        views.setTextViewText(R.id.txtRainNextHour, "-- mm");
        views.setImageViewResource(R.id.imgIconNextHour, R.drawable.sereno_giorno);
        // INVISIBLE rather than GONE, so the three slots keep their space in the layout.
        setFutureSlotVisibility(views, 1, false);
        setFutureSlotVisibility(views, 2, false);
        setFutureSlotVisibility(views, 3, false);
    }

    /**
     * The current time is appended to both URLs, so every request uses a distinct query string.
     * Both are passed in order to the download helper, and a null or blank payload returns null so
     * the caller shows the no-data layout.
     */
    private NextHourData loadForecastNowData(String locationId, Resources res, Context context) throws IOException, JSONException {
        long now = System.currentTimeMillis();
        String primary = "https://www.meteo-service.example/Services/API/getForecastNow.php?id=" + locationId + "&ts=" + now;
        String fallback = "https://meteo-service.example/Services/API/getForecastNow.php?id=" + locationId + "&ts=" + now;

        String payload = NetworkFallbackUtils.downloadWithFallback(new String[]{primary, fallback});
        if (payload == null || payload.trim().isEmpty()) {
            return null;
        }

        JSONObject json = new JSONObject(payload);
        JSONArray previsioni = json.optJSONArray("Previsioni");
        // A missing or empty Previsioni array has no entry to show, which is also reported as no
        // data.
        if (previsioni == null || previsioni.length() == 0) {
            return null;
        }

        int currentIndex = findCurrentIndex(previsioni);
        if (currentIndex < 0 || currentIndex >= previsioni.length()) {
            currentIndex = 0;
        }

        JSONObject currentEntry = previsioni.optJSONObject(currentIndex);
        if (currentEntry == null) {
            return null;
        }

        // The header is built from the root object (name, altitude, day label) together with the
        // chosen hourly entry.
        NextHourData out = buildMainData(json, currentEntry, res, context);

        // The next three array positions after the current one fill future[0..2]; any position
        // past the end or not an object stays null and its slot is hidden. With five entries and
        // currentIndex 3, only future[0] is filled, from index 4.
        for (int i = 0; i < 3; i++) {
            int idx = currentIndex + i + 1;
            if (idx >= previsioni.length()) {
                continue;
            }
            JSONObject item = previsioni.optJSONObject(idx);
            if (item == null) {
                continue;
            }
            out.future[i] = buildFutureSlot(item, res, context);
        }

        return out;
    }

    /**
     * Picks the entry with the earliest parsed timestamp at or after now. Entries at 14:00, 15:00
     * and 16:00 with the clock at 14:20 give index 1; at exactly 15:00 that entry still wins
     * because of the >= test. If every entry is in the past or unparseable, index 0 is used.
     */
    private int findCurrentIndex(JSONArray previsioni) {
        long now = System.currentTimeMillis();
        int bestExactFutureIndex = -1;
        long bestExactFutureTs = Long.MAX_VALUE;

        for (int i = 0; i < previsioni.length(); i++) {
            JSONObject item = previsioni.optJSONObject(i);
            if (item == null) {
                continue;
            }
            long ts = parseDateMillis(item);
            // ts > 0 filters out the -1 that parseDateMillis returns for a missing or bad date.
            if (ts > 0L && ts >= now && ts < bestExactFutureTs) {
                bestExactFutureTs = ts;
                bestExactFutureIndex = i;
            }
        }

        if (bestExactFutureIndex >= 0) {
            return bestExactFutureIndex;
        }

        if (previsioni.length() > 0) {
            return 0;
        }

        Calendar cal = Calendar.getInstance();
        int nowMin = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
        int bestIndex = -1;
        int bestDiff = Integer.MAX_VALUE;

        for (int i = 0; i < previsioni.length(); i++) {
            JSONObject item = previsioni.optJSONObject(i);
            if (item == null) {
                continue;
            }
            int slotMin = parseHourToMinutes(item.optString("ora", ""));
            if (slotMin < 0 || slotMin > nowMin) {
                continue;
            }
            int diff = nowMin - slotMin;
            if (diff < bestDiff) {
                bestDiff = diff;
                bestIndex = i;
            }
        }

        if (bestIndex >= 0) {
            return bestIndex;
        }

        if (previsioni.length() > 0) {
            return 0;
        }
        return -1;
    }

    /**
     * Reads data as local time in Europe/Rome regardless of the device zone, so comparing it with
     * System.currentTimeMillis is zone-independent. Non-lenient parsing rejects values such as
     * month 13 instead of rolling them over.
     */
    private long parseDateMillis(JSONObject item) {
        String rawDate = item.optString("data", "").trim();
        if (rawDate.isEmpty()) {
            return -1L;
        }

        try {
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            parser.setLenient(false);
            parser.setTimeZone(TimeZone.getTimeZone("Europe/Rome"));
            Date parsed = parser.parse(rawDate);
            return parsed != null ? parsed.getTime() : -1L;
        } catch (ParseException ignored) {
            return -1L;
        }
    }

    /**
     * Meta joins altitude and day label: "120" and "Oggi" give "120 m | Oggi", and an empty label
     * gives "120 m". The temperature is kept both as display text and as a parsed number that
     * drives the text colour.
     */
    private NextHourData buildMainData(JSONObject root, JSONObject now, Resources res, Context context) {
        NextHourData data = new NextHourData();
        data.city = root.optString("Nome", "Weather Sicily");
        String altitude = root.optString("Altitudine", "--");
        String dayLabel = root.optString("labelGiorno", "");
        data.meta = altitude + " m" + (dayLabel.isEmpty() ? "" : " | " + dayLabel);

        data.hourLabel = res.getString(R.string.hour_value, now.optString("ora", "--:--"));

        String tempValue = now.optString("temperatura", "--");
        data.temperature = res.getString(R.string.temperature_value, tempValue);
        data.temperatureValue = parseDoubleSafe(tempValue);
        data.perceived = "";
        data.humidity = formatPercent(now.optString("umidita", "--"));
        data.wind = formatSpeed(now.optString("vento", "--"));
        data.pressure = formatPressure(now.optString("pressione", "--"));
        data.rain = formatRain(now.optString("precipitazioni", "--"));

        // A missing or non-numeric forecast code falls back to 31, and a missing mode counts as
        // day.
        int codicePrevisione = parseIntSafe(now.optString("codicePrevisione", "31"), 31);
        boolean day = "day".equalsIgnoreCase(now.optString("mode", "day"));
        data.condition = Util.codicePrevisioneToString(codicePrevisione, res);
        int iconResId = DrawableHelper.getDrawableId(context, Util.codicePrevisioneToIcon(codicePrevisione, day));
        // getDrawableId returning 0 means no drawable matched the icon name, so the clear-day icon
        // is used instead.
        data.iconRes = iconResId == 0 ? R.drawable.sereno_giorno : iconResId;
        return data;
    }

    /**
     * Same field rules as the main entry, but with the plain temperature format and no condition
     * text.
     */
    private FutureHourSlot buildFutureSlot(JSONObject item, Resources res, Context context) {
        FutureHourSlot slot = new FutureHourSlot();
        slot.hour = res.getString(R.string.hour_value, item.optString("ora", "--:--"));
        String tempValue = item.optString("temperatura", "--");
        slot.temp = res.getString(R.string.temperature_value_plain, tempValue);
        slot.tempValue = parseDoubleSafe(tempValue);
        int codicePrevisione = parseIntSafe(item.optString("codicePrevisione", "31"), 31);
        boolean day = "day".equalsIgnoreCase(item.optString("mode", "day"));
        int iconResId = DrawableHelper.getDrawableId(context, Util.codicePrevisioneToIcon(codicePrevisione, day));
        slot.iconRes = iconResId == 0 ? R.drawable.sereno_giorno : iconResId;
        return slot;
    }

    /**
     * Expects exactly hour and minute: "14:30" gives 870, while "14" or "14:30:00" give -1, as
     * does any non-numeric part.
     */
    private int parseHourToMinutes(String hh) {
        String[] parts = hh.split(":");
        if (parts.length != 2) {
            return -1;
        }
        int h = parseIntSafe(parts[0], -1);
        int m = parseIntSafe(parts[1], -1);
        if (h < 0 || m < 0) {
            return -1;
        }
        return h * 60 + m;
    }

    /**
     * Blank or "--" input yields the same placeholder that bindNoData shows; otherwise the trimmed
     * value gets the unit, so "65" becomes "65%".
     */
    private String formatPercent(String raw) {
        if (raw == null || raw.trim().isEmpty() || "--".equals(raw.trim())) {
            return "--%";
        }
        return raw.trim() + "%";
    }

    private String formatSpeed(String raw) {
        if (raw == null || raw.trim().isEmpty() || "--".equals(raw.trim())) {
            return "-- km/h";
        }
        return raw.trim() + " km/h";
    }

    private String formatPressure(String raw) {
        if (raw == null || raw.trim().isEmpty() || "--".equals(raw.trim())) {
            return "----.- hPa";
        }
        return raw.trim() + " hPa";
    }

    private String formatRain(String raw) {
        if (raw == null || raw.trim().isEmpty() || "--".equals(raw.trim())) {
            return "-- mm";
        }
        return raw.trim() + " mm";
    }

    /**
     * value must be non-null because trim is called outside the try; callers pass optString
     * results or split pieces, neither of which is null.
     */
    private int parseIntSafe(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Strips the degree sign and accepts a decimal comma, so "12,5°" parses to 12.5. "--" or any
     * other text gives NaN, which the colour resolver receives as an unknown temperature.
     */
    private double parseDoubleSafe(String value) {
        if (value == null) {
            return Double.NaN;
        }
        try {
            return Double.parseDouble(value.trim().replace("°", "").replace(",", "."));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * Same placeholders as bindNeedsConfiguration except the meta and label texts; the caller adds
     * a refresh action instead of the configuration one.
     */
    private void bindNoData(RemoteViews views) {
        views.setTextViewText(R.id.txtCityNextHour, "Weather Sicily");
        views.setTextViewText(R.id.txtMetaNextHour, "Dati non disponibili");
        views.setTextViewText(R.id.txtNextHourLabel, "ORE --:--");
        views.setTextViewText(R.id.txtConditionNextHour, "--");
        views.setTextViewText(R.id.txtTempNextHour, "--.- °C");
        views.setTextColor(R.id.txtTempNextHour, TemperatureColorResolver.resolve(Double.NaN));
        views.setTextViewText(R.id.txtPerceivedNextHour, "");
        views.setViewVisibility(R.id.txtPerceivedNextHour, View.GONE);
        views.setTextViewText(R.id.txtHumidityNextHour, "--%");
        views.setTextViewText(R.id.txtWindNextHour, "-- km/h");
        views.setTextViewText(R.id.txtPressureNextHour, "----.- hPa");
        views.setTextViewText(R.id.txtRainNextHour, "-- mm");
        views.setImageViewResource(R.id.imgIconNextHour, R.drawable.sereno_giorno);
        setFutureSlotVisibility(views, 1, false);
        setFutureSlotVisibility(views, 2, false);
        setFutureSlotVisibility(views, 3, false);
    }

    /**
     * Copies every prepared string onto the layout; the perceived-temperature view is hidden here
     * too, as in the placeholder layouts.
     */
    private void bindData(RemoteViews views, NextHourData d) {
        views.setTextViewText(R.id.txtCityNextHour, d.city);
        views.setTextViewText(R.id.txtMetaNextHour, d.meta);
        views.setTextViewText(R.id.txtNextHourLabel, d.hourLabel);
        views.setTextViewText(R.id.txtConditionNextHour, d.condition);
        views.setTextViewText(R.id.txtTempNextHour, d.temperature);
        views.setTextColor(R.id.txtTempNextHour, TemperatureColorResolver.resolve(d.temperatureValue));
        views.setTextViewText(R.id.txtPerceivedNextHour, d.perceived);
        views.setViewVisibility(R.id.txtPerceivedNextHour, View.GONE);
        views.setTextViewText(R.id.txtHumidityNextHour, d.humidity);
        views.setTextViewText(R.id.txtWindNextHour, d.wind);
        views.setTextViewText(R.id.txtPressureNextHour, d.pressure);
        views.setTextViewText(R.id.txtRainNextHour, d.rain);
        views.setImageViewResource(R.id.imgIconNextHour, d.iconRes);

        // Slots are numbered 1 to 3 in view ids but 0 to 2 in the array, hence i + 1. A null entry
        // hides its slot, so a stale slot never stays visible with old data.
        for (int i = 0; i < 3; i++) {
            FutureHourSlot slot = d.future[i];
            if (slot == null) {
                setFutureSlotVisibility(views, i + 1, false);
                continue;
            }

            setFutureSlotVisibility(views, i + 1, true);
            if (i == 0) {
                views.setTextViewText(R.id.txtFutureHour1, slot.hour);
                views.setImageViewResource(R.id.imgFutureIcon1, slot.iconRes);
                views.setTextViewText(R.id.txtFutureTemp1, slot.temp);
                views.setTextColor(R.id.txtFutureTemp1, TemperatureColorResolver.resolve(slot.tempValue));
            } else if (i == 1) {
                views.setTextViewText(R.id.txtFutureHour2, slot.hour);
                views.setImageViewResource(R.id.imgFutureIcon2, slot.iconRes);
                views.setTextViewText(R.id.txtFutureTemp2, slot.temp);
                views.setTextColor(R.id.txtFutureTemp2, TemperatureColorResolver.resolve(slot.tempValue));
            } else {
                views.setTextViewText(R.id.txtFutureHour3, slot.hour);
                views.setImageViewResource(R.id.imgFutureIcon3, slot.iconRes);
                views.setTextViewText(R.id.txtFutureTemp3, slot.temp);
                views.setTextColor(R.id.txtFutureTemp3, TemperatureColorResolver.resolve(slot.tempValue));
            }
        }
    }

    /**
     * Slot numbers outside 1 to 3 change nothing.
     */
    private void setFutureSlotVisibility(RemoteViews views, int slot, boolean visible) {
        int vis = visible ? View.VISIBLE : View.INVISIBLE;
        if (slot == 1) {
            views.setViewVisibility(R.id.itemFuture1, vis);
        } else if (slot == 2) {
            views.setViewVisibility(R.id.itemFuture2, vis);
        } else if (slot == 3) {
            views.setViewVisibility(R.id.itemFuture3, vis);
        }
    }

    /**
     * Holder filled by buildMainData and read only by bindData; its strings are already formatted
     * for display.
     */
    private static class NextHourData {
        String city;
        String meta;
        String hourLabel;
        String condition;
        String temperature;
        double temperatureValue;
        String perceived;
        String humidity;
        String wind;
        String pressure;
        String rain;
        int iconRes;
        /**
         * Always three entries; a null entry means no later hourly forecast was available for that
         * position.
         */
        FutureHourSlot[] future;

        private NextHourData() {
            // NaN until parsed, so an unset value gets the same colour as an unknown temperature.
            this.temperatureValue = Double.NaN;
            this.future = new FutureHourSlot[3];
        }
    }

    /**
     * One of the up to three later hours: display texts, icon resource, and the parsed temperature
     * used only for its colour.
     */
    private static class FutureHourSlot {
        String hour;
        String temp;
        double tempValue;
        int iconRes;

        private FutureHourSlot() {
            this.tempValue = Double.NaN;
        }
    }
}
