/*
 * Refreshes every home-screen widget of WeatherStationWidgetProvider as a WorkManager job and
 * keeps each widget's settings in one private SharedPreferences file. The static helpers read and
 * write per-widget keys (station id, last manual station id, mode) that doWork reads on each run
 * to choose between a fixed station fetched by id and the station nearest the device location.
 * doWork walks all widget ids, fetches the location and the live station list at most once per
 * run, and binds either station data or a fallback message into fresh RemoteViews. It then scales
 * the text to each widget's size and pushes the views. A network or runtime failure redraws every
 * widget in the no-data state and asks WorkManager to retry.
 */
package lanrobex.weathersicily.widget;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Tasks;

import lanrobex.weathersicily.R;
import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.core.util.TemperatureColorResolver;
import lanrobex.weathersicily.helper.location.NearestStationUtils;
import lanrobex.weathersicily.model.StationWidget;
import lanrobex.weathersicily.model.domain.LiveStationItem;
import lanrobex.weathersicily.network.ApiClient;
import lanrobex.weathersicily.repository.LiveStationRepository;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

/**
 * Extends the synchronous Worker, so doWork runs on a WorkManager background thread, where the
 * blocking Retrofit execute and Tasks.await calls below are allowed.
 */
public class WeatherWidgetWorker extends Worker {

    /**
     * All keys below live in this one file; the per-widget keys are a prefix followed by the
     * widget id, e.g. widget 7 stores its station under station_id_7 and its mode under
     * widget_mode_7.
     */
    public static final String PREFS_NAME = "ws_widget_prefs";
    /**
     * Widget-independent station key, read only as a fallback by resolveStationId when a widget
     * has no key of its own.
     */
    public static final String KEY_STATION_ID = "station_id";
    public static final String KEY_STATION_ID_PREFIX = "station_id_";
    public static final String KEY_MODE_PREFIX = "widget_mode_";
    public static final String MODE_NEAREST = "nearest";
    public static final String MODE_MANUAL = "manual";
    /**
     * Remembers the station a widget showed in manual mode, so switching back from nearest mode
     * can restore it.
     */
    private static final String KEY_LAST_MANUAL_PREFIX = "last_manual_station_id_";

    /**
     * One repository per worker instance; doWork calls it at most once per run.
     */
    private final LiveStationRepository liveStationRepository = new LiveStationRepository();

    public WeatherWidgetWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    // =========================================================
    // HELPER WIDGET KEY
    // =========================================================

    public static String getWidgetStationKey(int appWidgetId) {
        // Readers and writers all build the per-widget key through this method, so they always
        // agree on it.
        return KEY_STATION_ID_PREFIX + appWidgetId;
    }

    /**
     * Reads an int preference and tolerates a value stored under the same key with another type:
     * getInt throws ClassCastException in that case, and the raw value is converted instead. Any
     * failure during conversion returns def.
     */
    private static int safeGetInt(@NonNull SharedPreferences prefs,
                                  @NonNull String key,
                                  int def) {
        try {
            return prefs.getInt(key, def);
        } catch (ClassCastException e) {
            // getAll exposes the stored object whatever its type, so a Long, Float or numeric
            // String can still be turned into an int.
            try {
                Object raw = prefs.getAll().get(key);
                if (raw == null) return def;

                int value;
                if (raw instanceof Number) {
                    value = ((Number) raw).intValue();
                } else {
                    String s = String.valueOf(raw).trim();
                    // An empty string yields def, which the next step then stores as an int; a
                    // non-numeric string throws NumberFormatException, caught below, and then
                    // nothing is written.
                    value = s.isEmpty() ? def : Integer.parseInt(s);
                }

                // Rewrites the value as an int so the next getInt succeeds without reaching this
                // path; e.g. a stored string " 42 " becomes the int 42.
                prefs.edit().putInt(key, value).apply();
                return value;
            } catch (Throwable ignore) {
                return def;
            }
        }
    }

    /**
     * The per-widget key wins whenever it exists, even if it holds -1; only a widget without one
     * falls back to the shared key, and -1 means no station anywhere.
     */
    public static int resolveStationId(@NonNull SharedPreferences prefs, int appWidgetId) {
        if (prefs.contains(getWidgetStationKey(appWidgetId))) {
            return safeGetInt(prefs, getWidgetStationKey(appWidgetId), -1);
        }
        return safeGetInt(prefs, KEY_STATION_ID, -1);
    }

    /**
     * Sets the current and the last manual station together and forces manual mode, so a later
     * toggle to nearest and back restores this same station.
     */
    public static void saveStationForWidget(@NonNull Context context,
                                            int appWidgetId,
                                            int stationId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit()
                .putInt(getWidgetStationKey(appWidgetId), stationId)
                .putInt(KEY_LAST_MANUAL_PREFIX + appWidgetId, stationId)
                .putString(KEY_MODE_PREFIX + appWidgetId, MODE_MANUAL)
                .apply();
    }

    /**
     * Any stored value other than MODE_NEAREST, including a missing key, counts as manual mode.
     */
    public static boolean isNearestMode(@NonNull SharedPreferences prefs, int appWidgetId) {
        return MODE_NEAREST.equals(
                safeGetString(prefs, KEY_MODE_PREFIX + appWidgetId, MODE_MANUAL)
        );
    }

    /**
     * String counterpart of safeGetInt: a value of another type, e.g. an Integer 1, is read
     * through getAll, stored back as the string "1" and returned; a null stored string also yields
     * def.
     */
    @NonNull
    private static String safeGetString(@NonNull SharedPreferences prefs,
                                        @NonNull String key,
                                        @NonNull String def) {
        try {
            String value = prefs.getString(key, def);
            return value != null ? value : def;
        } catch (ClassCastException e) {
            Object raw = prefs.getAll().get(key);
            if (raw == null) return def;

            String value = String.valueOf(raw);
            prefs.edit().putString(key, value).apply();
            return value;
        }
    }

    /**
     * Flips the widget between manual and nearest mode, writes all changes through one editor and
     * returns true when the widget is now in nearest mode.
     */
    public static boolean toggleModeForWidget(@NonNull Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean nearestEnabled = isNearestMode(prefs, appWidgetId);
        boolean newMode = !nearestEnabled;

        SharedPreferences.Editor editor = prefs.edit();
        // Leaving manual mode: the station id key is kept, and a copy goes into the last-manual
        // key so it can be brought back later.
        if (!nearestEnabled) {
            int currentStationId = resolveStationId(prefs, appWidgetId);
            // Ids of zero or below mean no station, so they never overwrite a remembered manual
            // station.
            if (currentStationId > 0) {
                editor.putInt(KEY_LAST_MANUAL_PREFIX + appWidgetId, currentStationId);
            }
            editor.putString(KEY_MODE_PREFIX + appWidgetId, MODE_NEAREST);
        } else {
            // Returning to manual mode: the remembered station is copied back into the widget key;
            // if none was remembered, the widget keeps whatever id it had, or shows the
            // configuration prompt.
            int lastManualStationId = safeGetInt(prefs, KEY_LAST_MANUAL_PREFIX + appWidgetId, -1);
            if (lastManualStationId > 0) {
                editor.putInt(getWidgetStationKey(appWidgetId), lastManualStationId);
            }
            editor.putString(KEY_MODE_PREFIX + appWidgetId, MODE_MANUAL);
        }
        editor.apply();
        return newMode;
    }

    /**
     * Clears only this widget's three keys; the shared KEY_STATION_ID stays, so resolveStationId
     * for this id would afterwards fall back to it.
     */
    public static void removeStationForWidget(@NonNull Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit()
                .remove(getWidgetStationKey(appWidgetId))
                .remove(KEY_LAST_MANUAL_PREFIX + appWidgetId)
                .remove(KEY_MODE_PREFIX + appWidgetId)
                .apply();
    }

    // =========================================================
    // MAIN
    // =========================================================

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName provider = new ComponentName(context, WeatherStationWidgetProvider.class);
        // Only widgets currently placed for this provider are refreshed; an empty array skips the
        // loop and the run succeeds.
        int[] ids = manager.getAppWidgetIds(provider);

        try {
            // Station responses by id for this run, so several manual widgets showing the same
            // station cost one request.
            Map<Integer, StationWidget> cache = new HashMap<>();
            // Checked once per run and reused for every nearest-mode widget.
            boolean hasLocationPermission = hasLocationPermission(context);
            Location location = null;
            // The loaded flags, not a null check, mark the lazy loads as done, so a null location
            // or a failed fetch is not retried for later widgets in the same run.
            boolean locationLoaded = false;
            AppResult<List<LiveStationItem>> liveStationsResult = null;
            boolean liveStationsLoaded = false;

            for (int appWidgetId : ids) {
                // A new RemoteViews per widget, so nothing bound for one widget carries over to
                // the next.
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_station);
                int stationId = resolveStationId(prefs, appWidgetId);
                boolean nearestModeEnabled = isNearestMode(prefs, appWidgetId);
                // The GPS toggle label is set first on every path, so it shows the stored mode
                // even when the rest of the widget shows a fallback.
                bindGpsMode(views, nearestModeEnabled);

                if (nearestModeEnabled) {
                    // Without fine or coarse permission no location is requested; the widget
                    // explains the problem and keeps a refresh action so it can update once
                    // permission is granted.
                    if (!hasLocationPermission) {
                        bindMissingPermission(views);
                        WeatherStationWidgetProvider.bindRefreshAction(context, views, appWidgetId);
                        // Each branch sizes the text and pushes the views before continue;
                        // updateAppWidget replaces everything the widget showed before.
                        applyResponsiveSizing(views, manager, appWidgetId);
                        manager.updateAppWidget(appWidgetId, views);
                        continue;
                    }

                    if (!locationLoaded) {
                        // Blocks for up to 8 seconds plus 5 seconds in resolveLocation, and only
                        // for the first nearest-mode widget that reaches this point.
                        location = resolveLocation(context);
                        locationLoaded = true;
                    }

                    if (location == null) {
                        bindNoLocation(views);
                        WeatherStationWidgetProvider.bindRefreshAction(context, views, appWidgetId);
                        applyResponsiveSizing(views, manager, appWidgetId);
                        manager.updateAppWidget(appWidgetId, views);
                        continue;
                    }

                    if (!liveStationsLoaded) {
                        liveStationsResult = liveStationRepository.fetchLiveStations();
                        liveStationsLoaded = true;
                    }

                    // A null result, a failed result, null data and an empty list all end in the
                    // same no-data state.
                    if (liveStationsResult == null
                            || !liveStationsResult.isSuccess()
                            || liveStationsResult.getData() == null
                            || liveStationsResult.getData().isEmpty()) {
                        bindNoData(views);
                        WeatherStationWidgetProvider.bindRefreshAction(context, views, appWidgetId);
                        applyResponsiveSizing(views, manager, appWidgetId);
                        manager.updateAppWidget(appWidgetId, views);
                        continue;
                    }

                    LiveStationItem nearestStation = NearestStationUtils.findNearest(liveStationsResult.getData(),
                            location.getLatitude(),
                            location.getLongitude());

                    if (nearestStation == null) {
                        bindNoData(views);
                        WeatherStationWidgetProvider.bindRefreshAction(context, views, appWidgetId);
                        applyResponsiveSizing(views, manager, appWidgetId);
                        manager.updateAppWidget(appWidgetId, views);
                        continue;
                    }

                    // Missing station coordinates are replaced with 0.0 so distanceKm always
                    // receives numbers.
                    double distanceKm = NearestStationUtils.distanceKm(location.getLatitude(),
                            location.getLongitude(),
                            nearestStation.getLatitude() != null ? nearestStation.getLatitude() : 0.0,
                            nearestStation.getLongitude() != null ? nearestStation.getLongitude() : 0.0);

                    bindNearestStation(views, nearestStation, distanceKm);
                    WeatherStationWidgetProvider.bindRefreshAction(context, views, appWidgetId);
                    applyResponsiveSizing(views, manager, appWidgetId);
                    manager.updateAppWidget(appWidgetId, views);
                    continue;
                }

                // Manual mode with no stored station: the tap action opens configuration instead
                // of refreshing.
                if (stationId <= 0) {
                    bindNeedsConfiguration(views);
                    WeatherStationWidgetProvider.bindOpenConfigAction(context, views, appWidgetId);
                    applyResponsiveSizing(views, manager, appWidgetId);
                    manager.updateAppWidget(appWidgetId, views);
                    continue;
                }

                StationWidget station = cache.get(stationId);

                // Only responses that succeed with a non-null nome are cached; a failed id is
                // requested again by any later widget showing the same station.
                if (station == null) {
                    // The current time in ms is sent as the timestamp, so the value differs on each
                    // request.
                    long timestampMs = System.currentTimeMillis();
                    // execute runs the call synchronously; an IOException here leaves the loop and
                    // goes to the catch block below.
                    Response<StationWidget> response = ApiClient.getApi()
                            .getStationById(stationId, timestampMs)
                            .execute();

                    StationWidget body = response.body();
                    if (response.isSuccessful() && body != null && body.nome != null) {
                        station = body;
                        cache.put(stationId, station);
                    }
                }

                if (station != null) {
                    bindStation(views, station, appWidgetId);
                    WeatherStationWidgetProvider.bindRefreshAction(context, views, appWidgetId);
                } else {
                    bindNoData(views);
                    WeatherStationWidgetProvider.bindRefreshAction(context, views, appWidgetId);
                }

                applyResponsiveSizing(views, manager, appWidgetId);
                manager.updateAppWidget(appWidgetId, views);
            }

            return Result.success();

        } catch (IOException | RuntimeException e) {
            Log.e("WIDGET", "Errore update widget", e);

            for (int appWidgetId : ids) {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_station);
                bindNoData(views);
                bindGpsMode(views, isNearestMode(prefs, appWidgetId));
                WeatherStationWidgetProvider.bindRefreshAction(context, views, appWidgetId);
                applyResponsiveSizing(views, manager, appWidgetId);
                manager.updateAppWidget(appWidgetId, views);
            }

            // Asks WorkManager to run the job again later; the success path above returns success
            // even when some widgets only got a fallback state.
            return Result.retry();
        }
    }

    /**
     * Only the button text changes with the mode; the click action is set by the provider's bind
     * methods.
     */
    private void bindGpsMode(@NonNull RemoteViews views, boolean enabled) {
        views.setTextViewText(R.id.btnGpsToggle,
                getApplicationContext().getString(enabled ? R.string.widget_gps_toggle_on : R.string.widget_gps_toggle_off));
    }

    private void bindNoData(@NonNull RemoteViews views) {
        bindFallbackState(views,
                R.string.app_name,
                R.string.widget_state_no_data,
                R.string.widget_placeholder_updated);
    }

    /**
     * Used only for manual-mode widgets without a station; doWork pairs it with the configuration
     * tap action.
     */
    private void bindNeedsConfiguration(@NonNull RemoteViews views) {
        bindFallbackState(views,
                R.string.app_name,
                R.string.widget_station_not_configured,
                R.string.widget_state_open_settings);
    }

    private void bindMissingPermission(@NonNull RemoteViews views) {
        bindFallbackState(views,
                R.string.nearest_station_title,
                R.string.widget_state_location_not_allowed,
                R.string.widget_state_enable_gps);
    }

    private void bindNoLocation(@NonNull RemoteViews views) {
        bindFallbackState(views,
                R.string.nearest_station_title,
                R.string.nearest_station_location_unavailable,
                R.string.widget_state_retry_later);
    }

    /**
     * Fills every field from the station fetched by id; missing numbers become dash placeholders
     * through the format helpers, and the webcam button appears only when the station has a webcam
     * link.
     */
    private void bindStation(@NonNull RemoteViews views,
                             @NonNull StationWidget station,
                             int widgetId) {
        views.setTextViewText(R.id.txtTitle, station.nome);
        safeSet(views, R.id.txtSub, station.provincia + " • " + station.altitudine + " m");

        views.setTextViewText(R.id.txtTemp, formatTemp(station.temperatura));
        // A null temperature is passed as NaN, the same value bindFallbackState uses for its
        // placeholder color.
        views.setTextColor(R.id.txtTemp,
                TemperatureColorResolver.resolve(station.temperatura != null ? station.temperatura : Double.NaN));
        views.setTextViewText(R.id.txtUpdated, buildUpdatedLine(formatTimeFromDb(station.data)));

        safeSet(views, R.id.txtMin, buildMinLine(formatTempSmall(station.temperaturaMin)));
        safeSet(views, R.id.txtMax, buildMaxLine(formatTempSmall(station.temperaturaMax)));

        // formatInt rounds to whole numbers, e.g. a humidity of 63.6 shows as 64% and a wind of
        // 12.4 as 12 km/h.
        views.setTextViewText(R.id.txtHum, formatInt(station.umidita) + "%");
        views.setTextViewText(R.id.txtWind, buildWindLine(formatInt(station.vento) + " km/h"));
        safeSet(views, R.id.txtGust, buildGustLine(formatInt(station.rafficaMax) + " km/h"));
        safeSet(views, R.id.txtDewPoint, buildDewPointLine(formatTempSmall(station.dewPoint)));
        // When windChill is null the dew point value is shown in the wind chill line instead.
        safeSet(views, R.id.txtWindChill, buildWindChillLine(formatTempSmall(station.windChill != null
                ? station.windChill
                : station.dewPoint)));

        safeSet(views, R.id.txtPress, buildPressureLine(formatPress(station.pressione)));
        safeSet(views, R.id.txtRainRate, buildRainRateLine(formatRain(station.rateRain)));
        safeSet(views, R.id.txtRainDay, buildRainLine(R.string.station_display_rain_day, formatRain(station.dayRain)));
        safeSet(views, R.id.txtRainMonth, buildRainLine(R.string.station_display_rain_month, formatRain(station.monthRain)));
        safeSet(views, R.id.txtRainYear, buildRainLine(R.string.station_display_rain_year, formatRainYear(station.yearRain)));

        // An empty string means no usable link, so the button is removed from the layout rather
        // than left without an action.
        String liveUrl = resolveWebcamLiveUrl(station);
        if (!liveUrl.isEmpty()) {
            views.setViewVisibility(R.id.btnWebcamLive, View.VISIBLE);
            PendingIntent openLivePendingIntent = buildWebcamLiveIntent(liveUrl, widgetId);
            views.setOnClickPendingIntent(R.id.btnWebcamLive, openLivePendingIntent);
        } else {
            views.setViewVisibility(R.id.btnWebcamLive, View.GONE);
        }
    }

    /**
     * Fills the same fields as bindStation from a live-list item, adding the distance to the sub
     * line, e.g. a station 3.456 km away gives a sub line ending in "3.5 km"; a blank name or
     * province falls back to "Stazione" or "--".
     */
    private void bindNearestStation(@NonNull RemoteViews views,
                                    @NonNull LiveStationItem station,
                                    double distanceKm) {
        views.setTextViewText(R.id.txtTitle, safe(station.getName(), "Stazione"));
        safeSet(views, R.id.txtSub,
                String.format(Locale.US, "%s • %d m • %s",
                        safe(station.getProvince(), "--"),
                        station.getAltitude(),
                        formatDistance(distanceKm)));

        views.setTextViewText(R.id.txtTemp, formatTemp(station.getTemperature()));
        views.setTextColor(R.id.txtTemp,
                TemperatureColorResolver.resolve(station.getTemperature() != null ? station.getTemperature() : Double.NaN));
        views.setTextViewText(R.id.txtUpdated, buildUpdatedLine(formatTime(station.getUpdatedAt())));

        safeSet(views, R.id.txtMin, buildMinLine(formatTempSmall(station.getTempMin())));
        safeSet(views, R.id.txtMax, buildMaxLine(formatTempSmall(station.getTempMax())));

        views.setTextViewText(R.id.txtHum, formatPercent(station.getHumidity()));
        // Unlike bindStation, speeds keep one decimal here, e.g. 12.4 stays "12.4 km/h".
        views.setTextViewText(R.id.txtWind, buildWindLine(formatSpeed(station.getWind())));
        safeSet(views, R.id.txtGust, buildGustLine(formatSpeed(station.getGust())));
        safeSet(views, R.id.txtDewPoint, buildDewPointLine(formatTempSmall(station.getDewPoint())));
        safeSet(views, R.id.txtWindChill, buildWindChillLine(formatTempSmall(station.getWindChill())));

        safeSet(views, R.id.txtPress, buildPressureLine(formatPress(station.getPressure())));
        safeSet(views, R.id.txtRainRate, buildRainRateLine(formatRain(station.getRainRate())));
        safeSet(views, R.id.txtRainDay, buildRainLine(R.string.station_display_rain_day, formatRain(station.getRainDay())));
        safeSet(views, R.id.txtRainMonth, buildRainLine(R.string.station_display_rain_month, formatRain(station.getRainMonth())));
        safeSet(views, R.id.txtRainYear, buildRainLine(R.string.station_display_rain_year, formatRainYear(station.getRainYear())));
        // Live-list items carry no webcam link here, so the button is always hidden in nearest
        // mode.
        views.setViewVisibility(R.id.btnWebcamLive, View.GONE);
    }

    /**
     * Any RuntimeException while setting the text is swallowed, so a problem with one secondary
     * field cannot stop the rest of the binding.
     */
    private void safeSet(@NonNull RemoteViews views, int viewId, @NonNull String value) {
        try {
            views.setTextViewText(viewId, value);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Picks one scale factor from the widget's reported size in dp and applies it to the base text
     * size of every field.
     */
    private void applyResponsiveSizing(@NonNull RemoteViews views,
                                       @NonNull AppWidgetManager manager,
                                       int widgetId) {
        Bundle options = manager.getAppWidgetOptions(widgetId);
        // Missing options read as 0, which falls into the smallest branch and gives scale 0.92.
        int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);
        int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0);
        int maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0);
        int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0);

        // The larger of the min and max bounds is used, so the tier follows the biggest size the
        // launcher reports.
        int width = Math.max(minWidth, maxWidth);
        int height = Math.max(minHeight, maxHeight);
        float scale;

        // Checked from largest to smallest and either dimension is enough, e.g. 300 x 150 matches
        // the second tier (300 >= 260) and gets 1.08, so the title becomes 17 x 1.08 = 18.36 sp.
        if (width >= 320 || height >= 220) {
            scale = 1.18f;
        } else if (width >= 260 || height >= 180) {
            scale = 1.08f;
        } else if (width <= 180 || height <= 110) {
            scale = 0.92f;
        } else {
            scale = 1.0f;
        }

        setTextSize(views, R.id.txtTitle, 17f * scale);
        setTextSize(views, R.id.txtSub, 12f * scale);
        setTextSize(views, R.id.btnGpsToggle, 10f * scale);
        setTextSize(views, R.id.btnWebcamLive, 11f * scale);
        setTextSize(views, R.id.txtUpdated, 12f * scale);
        // The temperature alone is clamped: 32 x 1.18 = 37.76 becomes 34 sp, while 32 x 0.92 =
        // 29.44 stays as is.
        setTextSize(views, R.id.txtTemp, clampSp(32f * scale, 27f, 34f));
        setTextSize(views, R.id.txtHum, 15f * scale);
        setTextSize(views, R.id.txtMin, 15f * scale);
        setTextSize(views, R.id.txtMax, 15f * scale);
        setTextSize(views, R.id.txtDewPoint, 13f * scale);
        setTextSize(views, R.id.txtWindChill, 13f * scale);
        setTextSize(views, R.id.txtPress, 13f * scale);
        setTextSize(views, R.id.txtRainSectionTitle, 13f * scale);
        setTextSize(views, R.id.txtRainRate, 12f * scale);
        setTextSize(views, R.id.txtRainDay, 12f * scale);
        setTextSize(views, R.id.txtRainMonth, 12f * scale);
        setTextSize(views, R.id.txtRainYear, 12f * scale);
        setTextSize(views, R.id.txtWindSectionTitle, 13f * scale);
        setTextSize(views, R.id.txtWind, 12f * scale);
        setTextSize(views, R.id.txtGust, 12f * scale);
    }

    private void setTextSize(@NonNull RemoteViews views, int viewId, float sizeSp) {
        views.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    /**
     * Caps at max first and then lifts to min, e.g. clampSp(20, 27, 34) returns 27.
     */
    private float clampSp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    @NonNull
    private String formatTemp(@Nullable Double value) {
        if (value == null) return "--.-°";
        return value >= 0
                ? String.format(Locale.US, "+%.1f°", value)
                : String.format(Locale.US, "%.1f°", value);
    }

    @NonNull
    private String formatTempSmall(@Nullable Double value) {
        if (value == null) return "--.-°";
        return String.format(Locale.US, "%.1f°", value);
    }

    @NonNull
    private String formatInt(@Nullable Number value) {
        if (value == null) return "--";
        return String.valueOf((int) Math.round(value.doubleValue()));
    }

    @NonNull
    private String formatPercent(@Nullable Integer value) {
        return value == null ? "--%" : value + "%";
    }

    @NonNull
    private String formatSpeed(@Nullable Double value) {
        return value == null ? "-- km/h" : String.format(Locale.US, "%.1f km/h", value);
    }

    @NonNull
    private String formatPress(@Nullable Double value) {
        return value == null ? "----.-" : String.format(Locale.US, "%.1f", value);
    }

    @NonNull
    private String formatRain(@Nullable Double value) {
        return value == null ? "--.-" : String.format(Locale.US, "%.1f", value);
    }

    @NonNull
    private String formatRainYear(@Nullable Double value) {
        return value == null ? "---.-" : String.format(Locale.US, "%.1f", value);
    }

    /**
     * Below 10 km one decimal is kept, e.g. 3.456 gives "3.5 km"; from 10 km on the value is
     * rounded to whole kilometres, e.g. 12.7 gives "13 km".
     */
    @NonNull
    private String formatDistance(double distanceKm) {
        if (distanceKm < 10d) {
            return String.format(Locale.US, "%.1f km", distanceKm);
        }
        return String.format(Locale.US, "%.0f km", distanceKm);
    }

    /**
     * For a trimmed value of at least 16 characters laid out as yyyy-MM-dd HH:mm, characters 11 to
     * 15 are the HH:mm part; shorter non-blank values are shown whole.
     */
    @NonNull
    private String formatTime(@Nullable String value) {
        if (value == null || value.trim().isEmpty()) {
            return "--:--";
        }
        String cleanValue = value.trim();
        return cleanValue.length() >= 16 ? cleanValue.substring(11, 16) : cleanValue;
    }

    /**
     * Returns the trimmed value, or the fallback when it is null or only whitespace.
     */
    @NonNull
    private String safe(@Nullable String value, @NonNull String fallback) {
        return value == null || value.trim().isEmpty() ? fallback : value.trim();
    }

    @NonNull
    private String buildRainLine(int titleResId, @NonNull String value) {
        return getApplicationContext().getString(titleResId) + " " + value + " mm";
    }

    @NonNull
    private String buildRainRateLine(@NonNull String value) {
        return getApplicationContext().getString(R.string.live_station_rain_rate) + " " + value + " mm/h";
    }

    @NonNull
    private String buildUpdatedLine(@NonNull String timeValue) {
        return getApplicationContext().getString(R.string.widget_updated_format, timeValue);
    }

    @NonNull
    private String buildMinLine(@NonNull String value) {
        return ensureCelsiusUnit(value);
    }

    @NonNull
    private String buildMaxLine(@NonNull String value) {
        return ensureCelsiusUnit(value);
    }

    /**
     * Appends the Celsius unit once, whatever the input ends with: "12.3°" gives "12.3°C", "12.3"
     * gives "12.3°C" and "12.3°C" is kept.
     */
    @NonNull
    private String ensureCelsiusUnit(@Nullable String value) {
        if (value == null) return "--.-°C";
        String trimmed = value.trim();
        if (trimmed.isEmpty()) return "--.-°C";
        if (trimmed.endsWith("°C")) return trimmed;
        if (trimmed.endsWith("°")) return trimmed + "C";
        return trimmed + "°C";
    }

    @NonNull
    private String buildWindLine(@NonNull String value) {
        return getApplicationContext().getString(R.string.widget_wind_format, value);
    }

    @NonNull
    private String buildGustLine(@NonNull String value) {
        return getApplicationContext().getString(R.string.widget_gust_format, value);
    }

    @NonNull
    private String buildDewPointLine(@NonNull String value) {
        return getApplicationContext().getString(R.string.widget_dew_point_format_compact, value);
    }

    @NonNull
    private String buildWindChillLine(@NonNull String value) {
        return getApplicationContext().getString(R.string.widget_windchill_format_compact, value);
    }

    @NonNull
    private String buildPressureLine(@NonNull String value) {
        return getApplicationContext().getString(R.string.widget_pressure_format, value);
    }

    /**
     * Writes a placeholder into every field the station binders write, with a title, message and
     * updated line chosen by the caller, and hides the webcam button.
     */
    private void bindFallbackState(@NonNull RemoteViews views,
                        int titleResId,
                        int contentResId,
                        int updatedResId) {
        views.setTextViewText(R.id.txtTitle, getApplicationContext().getString(titleResId));
        safeSet(views, R.id.txtSub, getApplicationContext().getString(contentResId));
        views.setTextViewText(R.id.txtTemp, getApplicationContext().getString(R.string.widget_placeholder_temp_station));
        views.setTextColor(R.id.txtTemp, TemperatureColorResolver.resolve(Double.NaN));
        views.setTextViewText(R.id.txtUpdated, getApplicationContext().getString(updatedResId));

        safeSet(views, R.id.txtMin, buildMinLine(getApplicationContext().getString(R.string.widget_placeholder_temp_station)));
        safeSet(views, R.id.txtMax, buildMaxLine(getApplicationContext().getString(R.string.widget_placeholder_temp_station)));
        views.setTextViewText(R.id.txtHum, getApplicationContext().getString(R.string.widget_placeholder_percent_compact));
        views.setTextViewText(R.id.txtWind, buildWindLine(getApplicationContext().getString(R.string.widget_placeholder_speed)));
        safeSet(views, R.id.txtGust, buildGustLine(getApplicationContext().getString(R.string.widget_placeholder_speed)));
        safeSet(views, R.id.txtDewPoint, buildDewPointLine(getApplicationContext().getString(R.string.widget_placeholder_temp_station)));
        safeSet(views, R.id.txtWindChill, buildWindChillLine(getApplicationContext().getString(R.string.widget_placeholder_temp_station)));
        safeSet(views, R.id.txtPress, buildPressureLine(getApplicationContext().getString(R.string.widget_placeholder_pressure)));
        safeSet(views, R.id.txtRainRate, buildRainRateLine(getApplicationContext().getString(R.string.widget_placeholder_dash)));
        safeSet(views, R.id.txtRainDay, buildRainLine(R.string.station_display_rain_day, getApplicationContext().getString(R.string.widget_placeholder_dash)));
        safeSet(views, R.id.txtRainMonth, buildRainLine(R.string.station_display_rain_month, getApplicationContext().getString(R.string.widget_placeholder_dash)));
        safeSet(views, R.id.txtRainYear, buildRainLine(R.string.station_display_rain_year, getApplicationContext().getString(R.string.widget_placeholder_dash)));
        views.setViewVisibility(R.id.btnWebcamLive, View.GONE);
    }

    /**
     * Unlike formatTime, the value is not trimmed and a string shorter than 16 characters always
     * gives "--:--".
     */
    private String formatTimeFromDb(String data) {
        if (data == null || data.length() < 16) return "--:--";
        return data.substring(11, 16);
    }

    /**
     * The YouTube link is preferred over the generic webcam link; blank values count as missing.
     */
    @NonNull
    private String resolveWebcamLiveUrl(@NonNull StationWidget station) {
        if (station.webcamYoutubeUrl != null && !station.webcamYoutubeUrl.trim().isEmpty()) {
            return station.webcamYoutubeUrl.trim();
        }
        if (station.webcamUrl != null && !station.webcamUrl.trim().isEmpty()) {
            return station.webcamUrl.trim();
        }
        return "";
    }

    /**
     * Adding the widget id gives each widget its own request code, e.g. widget 5 uses 92005, so
     * FLAG_UPDATE_CURRENT replaces only that widget's earlier webcam intent.
     */
    @NonNull
    private PendingIntent buildWebcamLiveIntent(@NonNull String liveUrl, int appWidgetId) {
        Context context = getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(liveUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return PendingIntent.getActivity(
                context,
                appWidgetId + 92_000,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
    }

    /**
     * Either fine or coarse permission is enough for the nearest-station mode.
     */
    private boolean hasLocationPermission(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns a location or null, never throwing: a fresh fix first and then the last known one.
     */
    @Nullable
    private Location resolveLocation(@NonNull Context context) {
        if (!hasLocationPermission(context)) {
            return null;
        }
        try {
            FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
            // A fresh fix at balanced power accuracy, waited for up to 8 seconds.
            Location currentLocation = Tasks.await(
                    client.getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, new CancellationTokenSource().getToken()),
                    8,
                    TimeUnit.SECONDS
            );
            if (currentLocation != null) {
                return currentLocation;
            }
            // Reached only when no fresh fix was returned; the last known location is waited for
            // up to 5 more seconds and may itself be null.
            return Tasks.await(client.getLastLocation(), 5, TimeUnit.SECONDS);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
