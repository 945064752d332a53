/*
 * Drives a home-screen widget that shows one chosen webcam. On each update it draws either a bare
 * layout with a refresh target for a configured widget or a "not configured" placeholder whose
 * taps open settings, then enqueues an immediate background refresh and keeps a 30-minute periodic
 * one scheduled. Taps come back here as broadcasts with one of three private actions carrying the
 * widget id, and onReceive turns them into a refresh, a viewer for the webcam URL, or the
 * configuration screen. Per-widget state lives in "ws_widget_prefs" under keys defined by the
 * worker, which also reuses the static bind methods below.
 */
package lanrobex.weathersicily.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import lanrobex.weathersicily.R;
import lanrobex.weathersicily.core.util.YoutubeUrlUtils;
import lanrobex.weathersicily.widget.config.WebcamWidgetConfigActivity;

import java.util.Locale;

/**
 * Widget home per una singola webcam stazione selezionata.
 * Mostra la thumb fissa e il tap apre il player esatto della webcam.
 */
public class WeatherStationWebcamWidgetProvider extends AppWidgetProvider {

    private static final String TAG = "WebcamWidgetProvider";
    /**
     * Separate names for the periodic job and the one-shot refresh, both handed to
     * WidgetWorkScheduler with the same worker class.
     */
    private static final String UNIQUE_WORK = "weather_station_webcam_widget_periodic";
    private static final String UNIQUE_MANUAL_REFRESH_WORK = "weather_station_webcam_widget_manual_refresh";

    /**
     * Private actions put on the explicit broadcasts built below; onReceive dispatches on exactly
     * these strings.
     */
    private static final String ACTION_REFRESH = "it.weathersicily.widget.STATION_WEBCAM_REFRESH";
    private static final String ACTION_OPEN_SETTINGS = "it.weathersicily.widget.STATION_WEBCAM_OPEN_CONFIG";
    private static final String ACTION_OPEN_WEBCAM = "it.weathersicily.widget.STATION_WEBCAM_OPEN_WEBCAM";
    /**
     * Carries the URL the webcam image should open; it is read back and normalized in onReceive.
     */
    private static final String EXTRA_WEBCAM_URL = "extra_webcam_url";

    /**
     * Each widget gets a fresh RemoteViews. A configured widget only gets its refresh targets
     * here, and its title, subtitle and thumbnail are left to the worker run enqueued after the
     * loop.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_station_webcam);
            if (isStationConfigured(context, appWidgetId)) {
                bindRefreshAction(context, views, appWidgetId);
            } else {
                bindOpenSettingsAction(context, views, appWidgetId);
                views.setTextViewText(R.id.txtTitleWebcam, "Weather Sicily");
                views.setTextViewText(R.id.txtSubWebcam, context.getString(R.string.widget_station_not_configured));
                views.setViewVisibility(R.id.txtHintWebcam, View.GONE);
                views.setImageViewResource(R.id.imgWebcamMain, R.drawable.widget_logo);
            }
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        // Runs once per onUpdate call, after every id has been drawn, not once per widget.
        enqueueOneShot(context);
        schedulePeriodic(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call comes first so standard widget broadcasts still reach onUpdate and
        // onDeleted; the custom actions are handled afterwards.
        super.onReceive(context, intent);
        // A null intent or a missing extra leaves the id as INVALID_APPWIDGET_ID, which the
        // branches below treat as "no widget to configure".
        int appWidgetId = intent != null
                ? intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                : AppWidgetManager.INVALID_APPWIDGET_ID;

        if (intent != null && ACTION_REFRESH.equals(intent.getAction())) {
            // An unconfigured widget is sent to settings instead of refreshing. With an invalid id
            // this check is skipped and the refresh is enqueued anyway.
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID
                    && !isStationConfigured(context, appWidgetId)) {
                android.widget.Toast.makeText(context, R.string.widget_station_not_configured, android.widget.Toast.LENGTH_LONG).show();
                openConfig(context, appWidgetId);
                return;
            }
            android.widget.Toast.makeText(context, context.getString(R.string.widget_refresh_in_progress), android.widget.Toast.LENGTH_SHORT).show();
            enqueueOneShot(context);
            return;
        }

        if (intent != null && ACTION_OPEN_WEBCAM.equals(intent.getAction())) {
            // The stored URL goes through YoutubeUrlUtils first; if that yields an empty string,
            // the user sees the missing-YouTube message and the config screen opens instead.
            String openUrl = YoutubeUrlUtils.normalizeYoutubeUrl(intent.getStringExtra(EXTRA_WEBCAM_URL));
            if (!TextUtils.isEmpty(openUrl)) {
                Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
                // NEW_TASK is needed because the activity is started from a receiver context
                // rather than from an activity.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(launchIntent);
                } catch (android.content.ActivityNotFoundException | SecurityException e) {
                    Log.w(TAG, "Unable to open webcam live url from widget", e);
                    android.widget.Toast.makeText(context, R.string.error, android.widget.Toast.LENGTH_SHORT).show();
                }
            } else {
                android.widget.Toast.makeText(context, R.string.widget_config_webcam_youtube_missing, android.widget.Toast.LENGTH_SHORT).show();
                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    openConfig(context, appWidgetId);
                }
            }
            return;
        }

        // Without a valid id the settings action does nothing.
        if (intent != null && ACTION_OPEN_SETTINGS.equals(intent.getAction())) {
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                openConfig(context, appWidgetId);
            }
        }
    }

    /**
     * The request code is the widget id plus 50000, so widget 7 gets 50007 and each widget has its
     * own PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras of an existing one, and
     * FLAG_IMMUTABLE fixes them for the launcher.
     */
    static void bindRefreshAction(Context context, RemoteViews views, int appWidgetId) {
        Intent refreshIntent = new Intent(context, WeatherStationWebcamWidgetProvider.class);
        refreshIntent.setAction(ACTION_REFRESH);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent refreshPending = PendingIntent.getBroadcast(
                context,
                appWidgetId + 50000,
                refreshIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        views.setOnClickPendingIntent(R.id.btnRefreshWebcam, refreshPending);
        // The whole root is a refresh target as well; the image can carry its own target set by
        // bindWebcamAction.
        views.setOnClickPendingIntent(R.id.widgetRootWebcam, refreshPending);
    }

    /**
     * A null or blank URL binds nothing, so the image gets no click target of its own. The offset
     * 60000 gives widget 7 the code 60007.
     */
    static void bindWebcamAction(Context context, RemoteViews views, int appWidgetId, String webcamUrl) {
        if (webcamUrl == null || webcamUrl.trim().isEmpty()) {
            return;
        }
        Intent openIntent = new Intent(context, WeatherStationWebcamWidgetProvider.class);
        openIntent.setAction(ACTION_OPEN_WEBCAM);
        openIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        openIntent.putExtra(EXTRA_WEBCAM_URL, webcamUrl);
        PendingIntent openPending = PendingIntent.getBroadcast(
                context,
                appWidgetId + 60000,
                openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        views.setOnClickPendingIntent(R.id.imgWebcamMain, openPending);
    }

    /**
     * Binds the same two views as bindRefreshAction, with offset 51000, so every tap on an
     * unconfigured widget leads to the settings broadcast.
     */
    static void bindOpenSettingsAction(Context context, RemoteViews views, int appWidgetId) {
        Intent openIntent = new Intent(context, WeatherStationWebcamWidgetProvider.class);
        openIntent.setAction(ACTION_OPEN_SETTINGS);
        openIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent openPending = PendingIntent.getBroadcast(
                context,
                appWidgetId + 51000,
                openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        views.setOnClickPendingIntent(R.id.btnRefreshWebcam, openPending);
        views.setOnClickPendingIntent(R.id.widgetRootWebcam, openPending);
    }

    /**
     * Shared by onUpdate and by refresh taps; the worker redraws every instance of this widget,
     * not just the tapped one.
     */
    private void enqueueOneShot(Context context) {
        WidgetWorkScheduler.enqueueOneShot(context, UNIQUE_MANUAL_REFRESH_WORK, WeatherStationWebcamWidgetWorker.class);
    }

    private void schedulePeriodic(Context context) {
        WidgetWorkScheduler.schedulePeriodic30m(context, UNIQUE_WORK, WeatherStationWebcamWidgetWorker.class);
    }

    private boolean isStationConfigured(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("ws_widget_prefs", Context.MODE_PRIVATE);
        String cachedThumb = safeGetString(prefs, WeatherStationWebcamWidgetWorker.KEY_WEBCAM_THUMB_PREFIX + appWidgetId, "");
        if (cachedThumb != null && !cachedThumb.trim().isEmpty()) {
            return true;
        }

        String cachedUrl = safeGetString(prefs, WeatherStationWebcamWidgetWorker.KEY_WEBCAM_URL_PREFIX + appWidgetId, "");
        if (cachedUrl == null || cachedUrl.trim().isEmpty()) {
            return false;
        }
        String normalized = cachedUrl.trim().toLowerCase(Locale.ROOT);
        return normalized.contains(".jpg")
                || normalized.contains(".jpeg")
                || normalized.contains(".png")
                || normalized.contains(".webp")
                || normalized.contains("/services/webcam/live/");
    }

    /**
     * getString throws ClassCastException when the key holds a non-String value. In that case the
     * raw value is rewritten as its string form, so an Integer 5 becomes "5" and later reads
     * succeed. An absent key returns the default.
     */
    private String safeGetString(SharedPreferences prefs, String key, String defaultValue) {
        try {
            String value = prefs.getString(key, defaultValue);
            return value != null ? value : defaultValue;
        } catch (ClassCastException ignored) {
            Object raw = prefs.getAll().get(key);
            if (raw != null) {
                String repaired = String.valueOf(raw);
                prefs.edit().putString(key, repaired).apply();
                return repaired;
            }
            return defaultValue;
        }
    }

    /**
     * Any RuntimeException from the launch is caught, so a failing start shows an error toast
     * instead of crashing the receiver.
     */
    private void openConfig(Context context, int appWidgetId) {
        Intent configIntent = new Intent(context, WebcamWidgetConfigActivity.class);
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(configIntent);
        } catch (RuntimeException e) {
            Log.w(TAG, "Unable to open webcam widget config", e);
            android.widget.Toast.makeText(context, R.string.error, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Cleanup happens after the superclass call; a null array skips it.
        if (appWidgetIds == null) {
            return;
        }
        for (int appWidgetId : appWidgetIds) {
            // Drops all four stored keys for this id.
            WeatherStationWebcamWidgetWorker.removeWebcamForWidget(context, appWidgetId);
        }
    }
}
